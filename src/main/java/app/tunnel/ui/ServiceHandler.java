package app.tunnel.ui;

import belritor.ServiceInfo;

/**
 * Both methods are called on the Swing event dispatch thread, from dialog and list-button
 * handlers.
 */
public interface ServiceHandler {

	// akkor hívódik, ha a dialógus új szolgáltatást hozott létre
	
	public abstract void addService (ServiceInfo service);
	
	// a Remove gomb hívja a kijelölt szolgáltatásra
	
	public abstract void removeService (ServiceInfo service);
	
}

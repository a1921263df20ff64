package app.tunnel.ui;

import belritor.ServiceInfo;

/**
 * Called by OkButtonListener only after all fields pass validation, just before the dialog closes.
 */
public interface ServiceCreationListener {
	
	// hívja tipikusan a dialógus ablak, ha sikerrel lefutott
	
	public void serviceCreated (ServiceInfo service);

}

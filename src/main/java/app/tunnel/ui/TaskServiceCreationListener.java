/*
 * Forwards a service built by the dialog to the panel's handler through the opening task; when no
 * handler is set, the service is dropped.
 */
package app.tunnel.ui;

import belritor.ServiceInfo;

final class TaskServiceCreationListener implements ServiceCreationListener {

	private OpenDialogTask task;
	
	TaskServiceCreationListener (OpenDialogTask task) {
		this.task = task;
	}
	
	@Override
	public final void serviceCreated (ServiceInfo service) {
		if (task.panel.serviceHandler != null) {
			task.panel.serviceHandler.addService (service);
		}
	}
	
}

/*
 * Removes the selected service through the panel's handler; the Remove button listener queues it
 * on the event thread.
 */
package app.tunnel.ui;

import belritor.ServiceInfo;

final class ActivateServiceTask implements Runnable {

	private ServiceListPanel panel;
	
	ActivateServiceTask (ServiceListPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void run () {
		
		try {
			
			if (panel.serviceHandler != null) {
				// With no selection the index is -1, so the lookup throws and the empty catch
				// makes the click do nothing.
				int index = panel.serviceList.getSelectedIndex();
				if (((ServiceInfo) panel.serviceModel.getElementAt (index)).getServiceId() > -1)
					panel.serviceHandler.removeService((ServiceInfo) panel.serviceModel.getElementAt (index));
			}
			
		} catch (Exception e) { }
		
	}

}

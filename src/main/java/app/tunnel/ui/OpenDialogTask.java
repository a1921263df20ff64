/*
 * Opens a modal properties dialog owned by the panel's frame, with a creation listener that
 * reaches the panel through this task.
 */
package app.tunnel.ui;

final class OpenDialogTask implements Runnable {

	final ServiceListPanel panel;
	
	OpenDialogTask (ServiceListPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void run () {
		
		try {
			
			ServicePropertiesDialog dialog = new ServicePropertiesDialog (panel.owner);			
			dialog.setListener(new TaskServiceCreationListener (this));
			
			dialog.setVisible(true);
		
		} catch (Exception e) {}
		
	}
	
}

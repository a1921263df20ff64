/*
 * Closes the properties dialog on Cancel by disposing it, so no service is built and the creation
 * listener is never called.
 */
package app.tunnel.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelButtonListener implements ActionListener {

	private ServicePropertiesDialog dialog;
	
	CancelButtonListener (ServicePropertiesDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed (ActionEvent e) {
		dialog.dispose();
	}

}

/*
 * Handles the Add button by queuing an OpenDialogTask on the Swing event thread, so the properties
 * dialog opens after this click event returns.
 */
package app.tunnel.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class AddButtonListener implements ActionListener {

	private ServiceListPanel panel;
	
	AddButtonListener (ServiceListPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void actionPerformed (ActionEvent e) {
		SwingUtilities.invokeLater(new OpenDialogTask (panel));
	}

}

/*
 * Handles the Remove button by queuing an ActivateServiceTask on the Swing event thread, which
 * hands the selected service to the handler.
 */
package app.tunnel.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class RemoveButtonListener implements ActionListener {

	private ServiceListPanel panel;
	
	RemoveButtonListener (ServiceListPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void actionPerformed (ActionEvent e) {
		SwingUtilities.invokeLater(new ActivateServiceTask (panel));
	}

}

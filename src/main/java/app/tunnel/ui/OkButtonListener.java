/*
 * Validates the properties dialog on OK, then builds a ServiceInfo, passes it to the dialog's
 * listener and disposes the dialog. Checks run in order: source port, destination port,
 * destination host; the first failure shows an error, focuses that field and returns with the
 * dialog still open.
 */
package app.tunnel.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import belritor.ServiceInfo;

final class OkButtonListener implements ActionListener {

	private ServicePropertiesDialog dialog;
	
	OkButtonListener (ServicePropertiesDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed (ActionEvent e) { 

		// Without a listener the click does nothing and the dialog stays open.
		if (dialog.listener != null) {
			
			// checking source port
				
			int port;
			try {
				port = Integer.parseInt (dialog.sourcePortField.getText());
				// Accepts 0 through 65535 inclusive; text that does not parse, such as abc, and an
				// out-of-range value such as 70000 both land in the catch.
				if (port < 0 || port > 65535) throw new Exception ();
			} catch (Exception err) {
					
				JOptionPane.showMessageDialog(dialog, "Not a valid port number", "Source port", JOptionPane.ERROR_MESSAGE, null);
				dialog.sourcePortField.requestFocus ();
				return;
			}
			
			// checking destination port
			
			try {
				port = Integer.parseInt (dialog.destinationPortField.getText());
				if (port < 0 || port > 65535) throw new Exception ();
			} catch (Exception err) {
				
				JOptionPane.showMessageDialog(dialog, "Not a valid port number", "Destination port", JOptionPane.ERROR_MESSAGE, null);
				dialog.destinationPortField.requestFocus ();
				return;
			}
			
			// checking destination host
			
			String addr = dialog.destinationHostField.getText ();
			
			// One octet of 0 to 255 written with one to three digits, so 7 and 007 pass and 256
			// fails; the full pattern needs exactly four dot-separated octets.
			String r = "(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)";
			String regex = "^(?:" + r + "\\.){3}" + r + "$";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(addr);
			
			if (!m.matches()) {
				
				JOptionPane.showMessageDialog(dialog, "Not a valid IP address", "IP address", JOptionPane.ERROR_MESSAGE, null);
				dialog.destinationHostField.requestFocus ();
				return;
			}
			
			// creating service object
			
			ServiceInfo info = new ServiceInfo (
				dialog.nameField.getText(), 
				dialog.localButton.isSelected() ? (byte) 1 : (byte) 2, 
				Integer.parseInt(dialog.sourcePortField.getText()),
				Integer.parseInt(dialog.destinationPortField.getText()),
				dialog.destinationHostField.getText()
			);
			
			// The type byte is 1 when Local is selected and 2 otherwise; the ports are parsed
			// again from fields the checks above already proved numeric.
			dialog.listener.serviceCreated (info);
			dialog.dispose();
		}
		
	}

}

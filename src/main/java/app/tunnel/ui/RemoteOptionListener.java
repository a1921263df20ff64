package app.tunnel.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class RemoteOptionListener implements ItemListener {

	private ServicePropertiesDialog dialog;
	
	RemoteOptionListener (ServicePropertiesDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void itemStateChanged (ItemEvent e) {
		// Only reacts to selection; deselecting Remote keeps whatever host text is present.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			dialog.destinationHostField.setText("127.0.0.1");
		}
	}

}

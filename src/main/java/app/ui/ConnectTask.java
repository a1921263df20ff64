/*
 * Toggles the serial link from the settings panel. When disconnected, it connects with the chosen
 * port and rate and locks both choosers; otherwise it disconnects and unlocks them.
 */
package app.ui;

import belritor.TunnelException;

final class ConnectTask implements Runnable
{

  // Fields
  private SerialSettingsPanel panel = null;

  ConnectTask(SerialSettingsPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void run()
  {
    // No connection has been passed in through setConnection yet, so a click does nothing.
    if (panel.connection == null) {
      return;
    }

    if (!panel.connected) {
      try {
        // The rate comes from an editable combo, so typed text such as "fast", or no selection
        // (parseInt of null), throws NumberFormatException and leaves the panel unchanged. A false
        // return also leaves it unchanged.
        if (panel.connection.connect((String) panel.portCombo.getSelectedItem(),
                                     Integer.parseInt((String) panel.baudRates.getSelectedItem())))
        {
          panel.connected = true;
          panel.portCombo.setEnabled(false);
          panel.baudRates.setEnabled(false);
          panel.connectButton.setText("Disconnect");
        }
      } catch (NumberFormatException ex) {
        return;
      } catch (TunnelException ex) {
        return;
      }
    } else {
      panel.connection.disconnect();
      panel.connected = false;
      panel.portCombo.setEnabled(true);
      panel.baudRates.setEnabled(true);
      panel.connectButton.setText("Connect");
    }
  }
}

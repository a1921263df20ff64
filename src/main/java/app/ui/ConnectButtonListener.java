/*
 * Turns a click on the connect button into a ConnectTask for the same settings panel. The task is
 * queued with invokeLater, so it runs on the Swing event thread after the current event finishes.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class ConnectButtonListener implements ActionListener
{

  // Fields
  private SerialSettingsPanel panel = null;

  ConnectButtonListener(final SerialSettingsPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    SwingUtilities.invokeLater(new ConnectTask(panel));
  }
}

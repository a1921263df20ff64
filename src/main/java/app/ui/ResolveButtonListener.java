/*
 * On a Resolve click, reads and trims the host field right away, then queues a DnsLookupTask with
 * that text on the event thread. An empty field still sends a request, with an empty name.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class ResolveButtonListener implements ActionListener
{

  // Field
  private DnsPanel panel;

  ResolveButtonListener(final DnsPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    String hostname = panel.hostField.getText().trim();
    SwingUtilities.invokeLater(new DnsLookupTask(panel, hostname));
  }
}

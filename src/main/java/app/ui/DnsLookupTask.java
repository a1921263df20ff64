/*
 * Sends a DNS request for a host name over the tunnel. It first clears the panel's result area,
 * then queues a packet whose payload is "dns=" followed by the name; the answer arrives later
 * through the panel's showAddresses.
 */
package app.ui;

import belritor.OutgoingQueue;
import belritor.Packet;
import belritor.PacketHeader;

final class DnsLookupTask implements Runnable
{

  private String hostname;
  private DnsPanel panel;

  DnsLookupTask(final DnsPanel panel, final String hostname)
  {
    this.panel = panel;
    this.hostname = hostname;
  }

  @Override
  public final void run()
  {
    try {
      panel.resultArea.setText("");
      // Removes the green colour set by showAddresses, so an earlier answer is not shown as
      // current while the new request is pending.
      panel.resultArea.setBackground(panel.defaultBackground);
      byte[] payload = ("dns=" + hostname).getBytes();
      Packet packet =
             new Packet(
             new PacketHeader((byte) 2, 0, 0, payload.length),
             payload);
      OutgoingQueue.enqueue(packet);
    } catch (Exception ex) {
    }
  }
}

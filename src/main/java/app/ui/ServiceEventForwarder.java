/*
 * Sends service changes from the services panel over the link. Each call queues a packet whose
 * payload is "add=" or "remove=" followed by the ServiceInfo's string form, encoded with the
 * platform default charset. The packet header carries the payload's byte length.
 */
package app.ui;

import belritor.Packet;
import belritor.PacketHeader;
import belritor.OutgoingQueue;
import belritor.ServiceInfo;
import app.tunnel.ui.ServiceHandler;

final class ServiceEventForwarder implements ServiceHandler
{

  ServiceEventForwarder(final MainFrame frame)
  {
  }

  @Override
  public final void addService(ServiceInfo info)
  {
    byte[] payload = ("add=" + info).getBytes();
      OutgoingQueue.enqueue(new Packet(
      new PacketHeader((byte) 2, 0, 0, payload.length), payload));
  }

  @Override
  public final void removeService(ServiceInfo info)
  {
    byte[] payload = ("remove=" + info).getBytes();
      OutgoingQueue.enqueue(new Packet(
      new PacketHeader((byte) 2, 0, 0, payload.length), payload));
  }
}

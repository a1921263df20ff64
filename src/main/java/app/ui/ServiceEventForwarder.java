package app.ui;

import belritor.Packet;
import belritor.PacketHeader;
import belritor.OutgoingQueue;
import belritor.ServiceInfo;
import ui.services.ServiceListener;

final class ServiceEventForwarder implements ServiceListener
{

  ServiceEventForwarder(final MainFrame frame)
  {
  }

  @Override
  public final void onServiceAdded(ServiceInfo info)
  {
    // Both service events are sent as type 2 packets whose text is a command and the ServiceInfo
    // string, e.g. "add=" followed by info.
    byte[] payload = new String("add=" + info.toString()).getBytes();
      OutgoingQueue.enqueue(new Packet(
      new PacketHeader((byte) 2, 0, 0, payload.length), payload));
  }

  @Override
  public final void onServiceRemoved(ServiceInfo info)
  {
    byte[] payload = new String("remove=" + info.toString()).getBytes();
      OutgoingQueue.enqueue(new Packet(
      new PacketHeader((byte) 2, 0, 0, payload.length), payload));
  }
}

/*
 * Client-side handler for one service that routes each incoming packet to the RemoteRelay for its
 * channel id. The first packet on a channel id creates and starts a relay, which connects to the
 * destination. Relays remove themselves through removeConnection, and close asks every relay to
 * stop. These methods are synchronized on the tunnel, so lookup, insertion and removal never
 * interleave.
 */
package belritor.client;

import java.util.Iterator;
import java.util.Vector;

import belritor.Packet;
import belritor.ServiceHandler;
import belritor.ServiceInfo;

public final class RemoteTunnel
implements ServiceHandler
{
  private ServiceInfo config;
  /**
   * This tunnel's own relays; lookup in handle() matches on channel id.
   */
  private Vector connections = new Vector();

  public RemoteTunnel(ServiceInfo config) {
    this.config = config;
  }

  public final synchronized void removeConnection(RemoteRelay conn) {
    connections.remove(conn);
  }

  public final ServiceInfo getConfig() {
    return this.config;
  }

  @Override
  public final int getServiceId() {
    return this.config.getServiceId();
  }

  @Override
  public final synchronized void close() {
    for (Iterator it = connections.iterator(); it.hasNext(); ) {
      RemoteRelay relay = (RemoteRelay)it.next();
      relay.requestStop();
    }
  }

  // opens a new relay for a channel seen for the first time
  @Override
  public final synchronized void handle(Packet packet) {
    boolean found = false;
    int channelId = packet.getHeader().getChannel();
    // Linear search by channel id, and the first match gets the packet.
    for (Iterator it = connections.iterator(); it.hasNext(); ) {
      RemoteRelay relay = (RemoteRelay)it.next();
      if (channelId == relay.getChannelId()) {
        found = true;
        relay.deliver(packet);
        break;
      }
    }
    if (!found) {
      RemoteRelay relay = new RemoteRelay(this, channelId);
      // Added under the tunnel lock before start, so a relay that fails at once still waits for
      // handle to return before it removes itself.
      connections.addElement(relay);
      relay.start();
      // The payload is queued right away and written once the relay has connected; if the connect
      // fails, the queued bytes go with the relay.
      relay.deliver(packet);
    }
  }
}

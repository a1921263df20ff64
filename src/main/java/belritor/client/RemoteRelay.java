/*
 * Forwards the bytes of one tunnel channel to a configured destination host and port, and sends
 * that host's replies back the other way. Payloads handed in through deliver are held in a byte
 * queue, which the run loop drains into the destination socket. Bytes read from the destination
 * are wrapped as packets tagged with the service id and this channel id, then put on the shared
 * outgoing queue. RemoteTunnel creates and starts the relay for a new channel, and the relay
 * removes itself from the tunnel when run ends. Another thread can end the loop by calling
 * requestStop.
 */
package belritor.client;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import belritor.ByteQueue;
import belritor.OutgoingQueue;
import belritor.Packet;
import belritor.PacketHeader;

public final class RemoteRelay
extends Thread
{
  private Socket socket;
  private RemoteTunnel tunnel;
  private int id;
  /**
   * Volatile so that a stop requested from another thread, such as RemoteTunnel.close, is seen on
   * the loop's next check.
   */
  private volatile boolean stopped;
  /**
   * Used in milliseconds both as the socket read timeout and as the loop's idle limit.
   */
  private int timeout;
  /**
   * Written by deliver on the tunnel's thread and drained by run on this thread; it exists from
   * construction, so data delivered before the connection is made is held until the loop starts.
   */
  private ByteQueue outgoing;

  public RemoteRelay(RemoteTunnel tunnel, int channelId)
  {
    this.tunnel = tunnel;
    this.id = channelId;
    this.timeout = 60000;
    this.stopped = false;
    this.outgoing = new ByteQueue(4096);
    System.out.println("service id=" + tunnel.getConfig().getServiceId() + " LCT # " + channelId);
  }

  @Override
  public final void run()
  {
    // Set to 1 when a pass moves bytes in either direction; only a pass that moves nothing sleeps.
    int moved = 0;
    try {
      // Connects on the relay's own thread, so a slow or failed connect does not block
      // RemoteTunnel.handle.
      this.socket = new Socket(this.tunnel.getConfig().getDIp(), this.tunnel.getConfig().getDPort());
      this.socket.setSoTimeout(this.timeout);
      InputStream in = this.socket.getInputStream();
      OutputStream out = new BufferedOutputStream(this.socket.getOutputStream());
      long lastTraffic = System.currentTimeMillis();
      long now = lastTraffic;
      // runs until stopped, the socket goes down, or nothing moved for the timeout
      while ((!this.stopped) && 
        (this.socket.isBound()) && (this.socket.isConnected()) && 
        (!this.socket.isClosed()) && 
        (!this.socket.isInputShutdown()) && (!this.socket.isOutputShutdown()) && (now - lastTraffic <= this.timeout))
      {
        int available;
        // Drains the whole queue in one write and flushes it, so 300 queued bytes reach the
        // destination as one 300-byte write straight away.
        while ((available = this.outgoing.size()) > 0) {
          System.out.println("[resp " + available + "]");
          byte[] data = new byte[available];
          this.outgoing.read(data, 0, available);
          out.write(data);
          out.flush();
          lastTraffic = System.currentTimeMillis();
          moved = 1;
        }
        // Reads only what available() reports, so the loop never blocks on the socket and can keep
        // switching between the two directions.
        while ((available = in.available()) > 0) {
          System.out.println("[req " + available + "]");
          byte[] data = new byte[available];
          in.read(data, 0, available);

          // Header fields: type byte 1, the tunnel's service id, this relay's channel id, and the
          // payload length.
          Packet packet = new Packet(new PacketHeader((byte) 1, this.tunnel.getServiceId(), this.id, data.length), data);
          OutgoingQueue.enqueue(packet);

          lastTraffic = System.currentTimeMillis();
          moved = 1;
        }
        now = System.currentTimeMillis();
        // A pass with traffic loops again at once; idle passes sleep 200 ms, so 60000 ms of
        // silence is about 300 passes before the loop ends.
        if (moved == 0)
          try {
            sleep(200L);
          }
          catch (Exception e)
          {
          }
        moved = 0;
      }
      System.out.println("[" + this.id + " timeout?]");
    } catch (UnknownHostException ioe) {
    } catch (SocketTimeoutException ioe) {
      System.out.println("[client " + this.id + " SO_TIMEOUT]");
    } catch (SocketException ioe) {
    } catch (IOException e) {
    } finally {
      // the socket is null when connecting to the destination failed
      if (this.socket != null) {
        try {
          this.socket.close();
        } catch (IOException e1) {
          e1.printStackTrace(System.err);
        }
      }
    }
    // Reached on every exit path, including a failed connect, so the tunnel forgets this channel
    // and a later packet for the same id starts a new relay.
    this.tunnel.removeConnection(this);
  }

  public final int getChannelId()
  {
    return this.id;
  }

  public final void requestStop() {
    this.stopped = true;
  }

  public final synchronized void deliver(Packet packet) {
    this.outgoing.write(packet.getPayload());
  }

  @Override
  public final boolean equals(Object other) {
    // Equality is by channel id alone; the Vector removal in RemoteTunnel.removeConnection finds
    // the relay by this test.
    if ((other instanceof RemoteRelay)) {
      RemoteRelay otherRelay = (RemoteRelay)other;
      return this.id == otherRelay.id;
    }
    return false;
  }
}

/*
 * Serves one connection accepted by LocalServer and relays it through the tunnel. Each instance
 * takes a new id from a class-wide counter, and that id is both the channel id in packet headers
 * and the key that LocalServer.handle and equals match on. The run loop reads bytes from the
 * socket into packets on the shared outgoing queue, and drains the byte queue filled by deliver
 * back to the socket. It sleeps 200 ms on idle passes. It ends on a stop request, a socket state
 * change, the idle timeout or an I/O exception, then closes the socket and asks the server to drop
 * it.
 */
package belritor.server;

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

public final class ClientRelay
extends Thread
{
  /**
   * Shared by the accept threads of every service, so it is taken under the class lock.
   */
  private static int nextId = 1;
  /**
   * Ids run 1, 2, 3 across every LocalServer in the process, because the counter is static.
   */
  private int id;
  private LocalServer server;
  private volatile boolean stopped;
  private Socket socket;
  /**
   * Supplied by LocalServer as 60000 ms; it sets both the socket read timeout and the idle limit
   * of the loop.
   */
  private int timeout;
  private ByteQueue outgoing;

  public ClientRelay(LocalServer server, Socket socket, int timeout)
  {
    synchronized (ClientRelay.class) {
      // The increment is not atomic, so it is done under the class lock to keep two concurrent
      // constructions from getting the same id.
      this.id = nextId++;
    }
    this.server = server;
    this.stopped = false;
    this.socket = socket;
    this.timeout = timeout;
    this.outgoing = new ByteQueue(4096);
    System.out.println("service id=" + server.getServiceId() + " Thread # " + this.id + " FROM: " + socket.getInetAddress().getHostName() + " (" + socket.getInetAddress().getHostAddress() + ") from remote port " + socket.getPort());
  }

  @Override
  public final void run()
  {
    int moved = 0;
    try {
      // SO_TIMEOUT only limits blocking reads; the loop reads only what available() reports, so
      // idleness is mostly ended by the lastTraffic check instead.
      this.socket.setSoTimeout(this.timeout);
      InputStream in = this.socket.getInputStream();
      OutputStream out = new BufferedOutputStream(this.socket.getOutputStream());
      long lastTraffic = System.currentTimeMillis();
      long now = lastTraffic;
      // runs until stopped, the socket goes down, or nothing moved for the timeout
      while ((!this.stopped) && (this.socket.isBound()) && (this.socket.isConnected()) && 
        (!this.socket.isClosed()) && 
        (!this.socket.isInputShutdown()) && (!this.socket.isOutputShutdown()) && (now - lastTraffic <= this.timeout))
      {
        int available;
        // Client bytes are read first and the queued responses are written second, the reverse of
        // RemoteRelay's order.
        while ((available = in.available()) > 0) {
          System.out.println("[req " + available + "]");
          byte[] data = new byte[available];
          in.read(data, 0, available);

          // Header fields: type byte 1, the server's service id, this relay's id as the channel,
          // and the payload length.
          Packet packet = new Packet(new PacketHeader((byte) 1, this.server.getServiceId(), this.id, data.length), data);
          OutgoingQueue.enqueue(packet);

          // Any traffic in either direction resets the idle clock lastTraffic.
          lastTraffic = System.currentTimeMillis();
          moved = 1;
        }
        // Writes the whole queued response in one write and flushes it at once.
        while ((available = this.outgoing.size()) > 0) {
          System.out.println("[resp " + available + "]");
          byte[] data = new byte[available];
          this.outgoing.read(data, 0, available);
          out.write(data);
          out.flush();
          lastTraffic = System.currentTimeMillis();
          moved = 1;
        }
        now = System.currentTimeMillis();
        // Only a pass that moved nothing sleeps for 200 ms, which keeps polling cheap while the
        // connection is idle.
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
      try {
        // The constructor already dereferences the socket, so it is not null here.
        this.socket.close();
      } catch (IOException e1) {
        e1.printStackTrace(System.err);
      }
    }

    // LocalServer.removeConnection also sets the stop flag and drops the relay from the list, so
    // later packets for this id are ignored.
    this.server.removeConnection(this);
  }

  public final int getChannelId()
  {
    return this.id;
  }

  public final void requestStop() {
    this.stopped = true;
  }

  /**
   * Only appends to the queue; the bytes reach the socket on the run thread's next pass.
   */
  public final synchronized void deliver(Packet packet) {
    this.outgoing.write(packet.getPayload());
  }

  @Override
  public final boolean equals(Object other) {
    if ((other instanceof ClientRelay)) {
      ClientRelay otherRelay = (ClientRelay)other;
      return this.id == otherRelay.id;
    }
    return false;
  }
}

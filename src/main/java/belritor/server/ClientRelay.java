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

/**
 * Relays one accepted TCP client to the tunnel: bytes read from the socket go out as packets
 * tagged with this relay's id as channel, and payloads delivered for that channel are written
 * back.
 */
public final class ClientRelay
extends Thread
{
  /**
   * Shared by the accept threads of every service, so it is taken under the class lock.
   */
  private static int nextId = 1;
  private int id;
  private LocalServer server;
  private volatile boolean stopped;
  private Socket socket;
  private int timeout;
  private ByteQueue outgoing;

  public ClientRelay(LocalServer srv, Socket s, int tout)
  {
    synchronized (ClientRelay.class) {
      this.id = nextId++;
    }
    this.server = srv;
    this.stopped = false;
    this.socket = s;
    this.timeout = tout;
    // Buffer for payloads delivered from the tunnel, drained by run() onto the socket.
    this.outgoing = new ByteQueue(4096);
    System.out.println("service id=" + srv.getServiceId() + " Thread # " + this.id + " FROM: " + s.getInetAddress().getHostName() + " (" + s.getInetAddress().getHostAddress() + ") from remote port " + s.getPort());
  }

  @Override
  public final void run()
  {
    int s1 = 0;
    try {
      // Blocking reads and writes fail after the same idle limit that ends the loop below.
      this.socket.setSoTimeout(this.timeout);
      InputStream in0 = this.socket.getInputStream();
      OutputStream out0 = new BufferedOutputStream(this.socket.getOutputStream());
      long t0 = System.currentTimeMillis();
      long t1 = t0;
      // runs until stopped, the socket goes down, or nothing moved for the timeout
      while ((!this.stopped) && (this.socket.isBound()) && (this.socket.isConnected()) && 
        (!this.socket.isClosed()) && 
        (!this.socket.isInputShutdown()) && (!this.socket.isOutputShutdown()) && (t1 - t0 <= this.timeout))
      {
        int a;
        // Only bytes already available are read, so the loop polls instead of blocking on read.
        while ((a = in0.available()) > 0) {
          System.out.println("[req " + a + "]");
          byte[] avail = new byte[a];
          in0.read(avail, 0, a);

          // Each read becomes one packet whose channel is this relay's id, so replies can be
          // routed back by handle().
          Packet pack = new Packet(new PacketHeader((byte) 1, this.server.getServiceId(), this.id, avail.length), avail);
          OutgoingQueue.enqueue(pack);

          // Any traffic in either direction resets the idle clock t0.
          t0 = System.currentTimeMillis();
          s1 = 1;
        }
        while ((a = this.outgoing.size()) > 0) {
          System.out.println("[resp " + a + "]");
          byte[] avail = new byte[a];
          this.outgoing.read(avail, 0, a);
          out0.write(avail);
          out0.flush();
          t0 = System.currentTimeMillis();
          s1 = 1;
        }
        t1 = System.currentTimeMillis();
        // Sleep only on a pass that moved nothing, so active streams are not slowed by the 200 ms
        // poll.
        if (s1 == 0)
          try {
            sleep(200L);
          }
          catch (Exception e)
          {
          }
        s1 = 0;
      }
      System.out.println("[" + this.id + " timeout?]");
    } catch (UnknownHostException ioe) {
    } catch (SocketTimeoutException ioe) {
      System.out.println("[client " + this.id + " SO_TIMEOUT]");
    } catch (SocketException ioe) {
    } catch (IOException e) {
    } finally {
      try {
        this.socket.close();
      } catch (IOException e1) {
        e1.printStackTrace(System.err);
      }
    }

    // Runs on every exit path, so the server's list never keeps a finished relay.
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
   * Called from the tunnel's dispatch thread while run() drains the same queue.
   */
  public final synchronized void deliver(Packet pack) {
    this.outgoing.write(pack.getPayload());
  }

  @Override
  public final boolean equals(Object down) {
    if ((down instanceof ClientRelay)) {
      ClientRelay dwn = (ClientRelay)down;
      return this.id == dwn.id;
    }
    return false;
  }
}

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

/**
 * Carries one tunnel channel to the configured destination host and port, and sends back what the
 * destination returns under the same channel id.
 */
public final class RemoteRelay
extends Thread
{
  private Socket socket;
  private RemoteTunnel tunnel;
  private int id;
  private volatile boolean stopped;
  private int timeout;
  private ByteQueue outgoing;

  public RemoteRelay(RemoteTunnel tunnel, int lct)
  {
    this.tunnel = tunnel;
    // The channel id comes from the packet that created this relay, so replies reuse it.
    this.id = lct;
    this.timeout = 60000;
    this.stopped = false;
    this.outgoing = new ByteQueue(4096);
    System.out.println("service id=" + tunnel.getConfig().getServiceId() + " LCT # " + lct);
  }

  @Override
  public final void run()
  {
    int s1 = 0;
    try {
      // Connecting happens on the relay thread, so payloads delivered before it finishes wait in
      // the queue.
      this.socket = new Socket(this.tunnel.getConfig().getDIp(), this.tunnel.getConfig().getDPort());
      this.socket.setSoTimeout(this.timeout);
      InputStream in0 = this.socket.getInputStream();
      OutputStream out0 = new BufferedOutputStream(this.socket.getOutputStream());
      long t0 = System.currentTimeMillis();
      long t1 = t0;
      // runs until stopped, the socket goes down, or nothing moved for the timeout
      while ((!this.stopped) && 
        (this.socket.isBound()) && (this.socket.isConnected()) && 
        (!this.socket.isClosed()) && 
        (!this.socket.isInputShutdown()) && (!this.socket.isOutputShutdown()) && (t1 - t0 <= this.timeout))
      {
        int a;
        // Queued payloads are written before reading, so the first request reaches the destination
        // right after connecting.
        while ((a = this.outgoing.size()) > 0) {
          System.out.println("[resp " + a + "]");
          byte[] avail = new byte[a];
          this.outgoing.read(avail, 0, a);
          out0.write(avail);
          out0.flush();
          t0 = System.currentTimeMillis();
          s1 = 1;
        }
        while ((a = in0.available()) > 0) {
          System.out.println("[req " + a + "]");
          byte[] avail = new byte[a];
          in0.read(avail, 0, a);

          Packet pack = new Packet(new PacketHeader((byte) 1, this.tunnel.getServiceId(), this.id, avail.length), avail);
          OutgoingQueue.enqueue(pack);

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
      // the socket is null when connecting to the destination failed
      if (this.socket != null) {
        try {
          this.socket.close();
        } catch (IOException e1) {
          e1.printStackTrace(System.err);
        }
      }
    }
    // Runs even after a failed connect, so a channel can be reopened by a later packet.
    this.tunnel.removeConnection(this);
  }

  public final int getChannelId()
  {
    return this.id;
  }

  public final void requestStop() {
    this.stopped = true;
  }

  public final synchronized void deliver(Packet pack) {
    this.outgoing.write(pack.getPayload());
  }

  @Override
  public final boolean equals(Object down) {
    if ((down instanceof RemoteRelay)) {
      RemoteRelay dwn = (RemoteRelay)down;
      return this.id == dwn.id;
    }
    return false;
  }
}

/*
 * Listens on the service's configured port and starts a ClientRelay for each accepted connection,
 * recording it in connections. Packets coming back for the service arrive through handle and go to
 * the relay whose id matches the header channel. Packets for an unknown channel are dropped. close
 * sets the stop flag, asks every relay to stop and closes the server socket. Closing the socket
 * makes a blocked accept throw, so the loop checks the flag again and ends.
 */
package belritor.server;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;
import java.util.Vector;

import belritor.Packet;
import belritor.ServiceHandler;
import belritor.ServiceInfo;

public final class LocalServer
extends Thread
implements ServiceHandler
{
  private ServiceInfo config;
  /**
   * This server's own relays; handle() matches on channel id.
   */
  private Vector connections = new Vector();
  /**
   * Created inside run, and stays null until the port is bound.
   */
  private ServerSocket serverSocket = null;
  private int listenPort;
  private int timeout;
  private volatile boolean stopped = false;

  public LocalServer(ServiceInfo config) {
    this.config = config;
    this.listenPort = config.getSPort();
    this.timeout = 60000;
  }

  @Override
  public final void run() {
    try {
      System.out.println("[local server (id=" + this.config.getServiceId() + ") started]");
      this.serverSocket = new ServerSocket(this.listenPort);

      // An accept failure is logged and the loop goes on, so only the stop flag or a bind failure
      // ends run.
      while (!this.stopped)
        try
        {
          Socket client = this.serverSocket.accept();
          if (client != null) {
            ClientRelay relay = new ClientRelay(this, client, this.timeout);
            // Registered before start, so a relay that ends at once still finds itself in the list
            // to remove.
            addConnection(relay);
            relay.start();
          }
        } catch (IOException e) {
	  e.printStackTrace(System.err);
        }
    }
    catch (IOException e)
    {
	e.printStackTrace(System.err);
    }
    finally {
      // the server socket is null when binding the port failed
      if (this.serverSocket != null) {
        try {
          this.serverSocket.close(); } catch (IOException e) {
	    e.printStackTrace(System.err);
        }
      }
    }
  }

  /**
   * Synchronized with handle, removeConnection and close, so the list is not changed while one of
   * them iterates over it.
   */
  private synchronized void addConnection(ClientRelay relay)
  {
    connections.addElement(relay);
  }

  /**
   * Sets the stop flag before removing, so a relay removed by another path also leaves its loop.
   */
  public final synchronized void removeConnection(ClientRelay relay) {
    relay.requestStop();
    connections.removeElement(relay);
  }

  @Override
  public final synchronized void handle(Packet packet) {
    // The first relay whose id matches the header channel gets the payload, and the method then
    // returns.
    for (Iterator it = connections.iterator(); it.hasNext(); ) { 
      ClientRelay relay = (ClientRelay)it.next();
      if (relay.getChannelId() == packet.getHeader().getChannel()) {
        relay.deliver(packet);
        return;
      } }
  }

  @Override
  public final int getServiceId() {
    return this.config.getServiceId();
  }

  @Override
  public final synchronized void close() {
    this.stopped = true;
    for (Iterator it = connections.iterator(); it.hasNext(); ) {
      ClientRelay relay = (ClientRelay)it.next();
      relay.requestStop();
    }
    try {
      // If run has not bound the port yet, serverSocket is still null and the resulting exception
      // is swallowed here.
      this.serverSocket.close();
    }
    catch (Exception e)
    {
    }
  }
}

/*
 * Connects and disconnects the serial link for the settings panel by creating, starting and
 * stopping the connection and dispatcher that it stores in the frame.
 */
package app.ui;

import belritor.MessageDispatcher;
import belritor.SerialPortConnection;

/**
 * Opens the serial port with the given settings and starts processing the
 * inbound packets.
 */
final class SerialConnector implements SerialConnection
{
  // Fields

  private MainFrame frame;

  SerialConnector(final MainFrame frame)
  {
    this.frame = frame;
  }

  @Override
  public final boolean connect(String port, int baudRate)
  {
    // Each connect builds a fresh dispatcher and connection and stores them in the frame,
    // replacing any earlier pair.
    frame.packetProcessor = new MessageDispatcher();
    frame.connection = new SerialPortConnection(frame.packetProcessor);
    frame.connection.configure(port, baudRate, 1024);
    if (frame.connection.open()) {
      frame.connection.start();
      System.out.println("[elindult a soros kommunikacio]");
    } else {
      // If the port does not open, no listener is set and the dispatcher is never started, while
      // the frame keeps the unopened connection.
      return false;
    }
    // The listener is in place before the dispatcher starts processing.
    frame.packetProcessor.setControlListener(new PacketRouter(frame));
    frame.packetProcessor.start();
    System.out.println("[elindult a packetProcessor]");
    return true;
  }

  /**
   * Disconnect serial connection
   */
  @Override
  public final void disconnect()
  {
    // Stops the dispatcher before the port. The null checks make a disconnect before any connect
    // do nothing.
    if (frame.packetProcessor != null) {
      frame.packetProcessor.shutdown();
    }
    if (frame.connection != null) {
      frame.connection.requestStop();
      frame.connection.close();
      System.out.println("[lezarult a soros kommunikacio]");
    }
  }
}

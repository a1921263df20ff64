package app.ui;

import belritor.TunnelException;

/**
 * Implemented by SerialConnector; the settings panel drives it through a ConnectTask on the event
 * thread.
 */
public interface SerialConnection
{

  /**
   * Open and start a new serial connection.
   *
   * @param port the name of the serial port to be used
   * @param baudRate the bit rate of the serial port
   * @return true if the connection was opened
   */
  boolean connect(String port, int baudRate) throws TunnelException;

  /**
   * Disconnect serial connection
   */
  void disconnect();
}

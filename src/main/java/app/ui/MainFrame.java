/*
 * Assembles the main window from four tabs and wires them to the serial link. The settings panel
 * gets a SerialConnector, which on connect stores a new connection and dispatcher in this frame's
 * package fields. The services panel gets a ServiceEventForwarder for outgoing requests. The
 * dispatcher's PacketRouter reaches the services and DNS panels through the static fields here.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

import belritor.MessageDispatcher;
import belritor.SerialPortConnection;
import app.tunnel.ui.ServiceListPanel;

public final class MainFrame extends JFrame
{

  /**
   * Set by SerialConnector.connect, and null until the first connect.
   */
  SerialPortConnection connection;
  MessageDispatcher packetProcessor;
  /**
   * The static panels are created once, when the class is loaded, and every frame instance shares
   * them.
   */
  private static final SerialSettingsPanel settingsPanel = new SerialSettingsPanel();
  /**
   * Not final: it is assigned in the constructor because ServiceListPanel needs the frame.
   */
  static ServiceListPanel servicesPanel;
  static final DnsPanel dnsPanel = new DnsPanel();
  private static final AboutPanel aboutPanel = new AboutPanel();
  // Variables declaration
  private JTabbedPane tabs;
  private JPanel contentPanel;

  public MainFrame()
  {

    contentPanel = new JPanel();
    tabs = new JTabbedPane();

    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("BelriTor");
    addWindowListener(new WindowCloseListener(this));

    contentPanel.setLayout(new BorderLayout());
    contentPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    contentPanel.add(tabs, BorderLayout.CENTER);

    getContentPane().add(contentPanel, BorderLayout.CENTER);
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    // Centres a 336 by 241 window. On a 1920 by 1080 screen, x = (1920-336)/2 = 792 and y =
    // (1080-241)/2 = 419 with integer division.
    setBounds((dim.width-336)/2, (dim.height-241)/2, 336, 241);

    // Must be assigned before setHandler below, which would otherwise be called on a null field;
    // each new frame replaces the panel that PacketRouter reaches.
    servicesPanel = new ServiceListPanel(this);

    settingsPanel.setConnection(new SerialConnector(this));

    servicesPanel.setHandler(new ServiceEventForwarder(this));
    
    tabs.addTab("Connection", null, settingsPanel, "Serial port configuration");
    tabs.addTab("Services", null, servicesPanel,  "Manage TCP sockets");
    tabs.addTab("DNS", null, dnsPanel, "Resolve hostname");
    tabs.addTab("About", null, aboutPanel, "About...");
  }
}

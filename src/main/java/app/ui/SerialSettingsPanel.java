/*
 * Lays out the connection tab as three stacked rows: a port chooser, a bit-rate chooser and a
 * Connect button. The panel holds the state that ConnectTask reads and changes: the
 * SerialConnection given through setConnection, the connected flag, and the two combos and the
 * button that it locks, unlocks and relabels. A click does nothing until setConnection has been
 * called, which MainFrame does with a SerialConnector.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import belritor.SerialPortConnection;

/**
 * UI panel to display and control the serial port connection.
 */
public final class SerialSettingsPanel extends JPanel
{

  /**
   * Null until setConnection is called; while it is null, ConnectTask ignores clicks.
   */
  SerialConnection connection = null;
  /**
   * Becomes true only after connect returns true, and ConnectTask resets it on disconnect; it
   * decides whether the button connects or disconnects.
   */
  boolean connected = false;
  JComboBox baudRates;
  JButton connectButton;
  private JLabel portLabel;
  private JLabel baudLabel;
  private JPanel portPanel;
  private JPanel baudPanel;
  private JPanel buttonPanel;
  JComboBox portCombo;

  public SerialSettingsPanel()
  {

    portPanel = new JPanel();
    portLabel = new JLabel();
    portCombo = new JComboBox();
    baudPanel = new JPanel();
    baudLabel = new JLabel();
    baudRates = new JComboBox();
    buttonPanel = new JPanel();
    connectButton = new JButton();

    setLayout(new GridBagLayout());
    setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    // A horizontal box, so the label sits to the left of its combo.
    portPanel.setLayout(new BoxLayout(portPanel, BoxLayout.X_AXIS));

    portLabel.setText("Serial port:");
    // Setting the minimum, maximum and preferred sizes to the same 80 by 20 stops BoxLayout from
    // stretching or shrinking the label. The combos get the same sizes, so both rows line up.
    portLabel.setMaximumSize(new Dimension(80, 20));
    portLabel.setMinimumSize(new Dimension(80, 20));
    portLabel.setPreferredSize(new Dimension(80, 20));
    portPanel.add(portLabel);

    // Editable, so a port missing from the list can be typed in. The list is read only once, when
    // the panel is built, so ports that appear later can only be typed.
    portCombo.setEditable(true);
    portCombo.setModel(new DefaultComboBoxModel<String>(SerialPortConnection.listPortNames()));
    portCombo.setMaximumSize(new Dimension(80, 20));
    portCombo.setMinimumSize(new Dimension(80, 20));
    portCombo.setPreferredSize(new Dimension(80, 20));
    portPanel.add(portCombo);

    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.insets = new Insets(2, 0, 2, 0);
    // The default gridx and gridy are relative, which places the port row first, in row 0.
    add(portPanel, gridBagConstraints);

    baudPanel.setLayout(new BoxLayout(baudPanel, BoxLayout.X_AXIS));

    baudLabel.setText("Bits/s:");
    baudLabel.setMaximumSize(new Dimension(80, 20));
    baudLabel.setMinimumSize(new Dimension(80, 20));
    baudLabel.setPreferredSize(new Dimension(80, 20));
    baudPanel.add(baudLabel);

    // Editable, so a rate outside the list can be typed in; ConnectTask parses it with
    // Integer.parseInt.
    baudRates.setEditable(true);
    // Thirteen rows match the thirteen rates, so the drop-down shows all of them without a scroll
    // bar.
    baudRates.setMaximumRowCount(13);
    baudRates.setModel(new DefaultComboBoxModel<String>(new String[]
                                                        {
                                                          "110", "300", "1200", "2400",
                                                          "4800", "9600", "19200", "38400",
                                                          "57600", "115200", "230400", "460800",
                                                          "921600"
                                                        }));
    // Index 8 selects "57600" as the starting rate.
    baudRates.setSelectedIndex(8);
    baudRates.setMaximumSize(new Dimension(80, 20));
    baudRates.setMinimumSize(new Dimension(80, 20));
    baudRates.setPreferredSize(new Dimension(80, 20));
    baudPanel.add(baudRates);

    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.insets = new Insets(2, 0, 2, 0);
    add(baudPanel, gridBagConstraints1);

    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

    connectButton.setText("Connect");
    connectButton.addActionListener(new ConnectButtonListener(this));
    buttonPanel.add(connectButton);

    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.gridx = 0;
    gridBagConstraints2.gridy = 2;
    // Larger top and bottom gaps of 12 pixels set the button apart from the two choosers.
    gridBagConstraints2.insets = new Insets(12, 0, 12, 0);
    add(buttonPanel, gridBagConstraints2);
  }

  /**
   * Set the SerialConnection instance to be configured by this panel.
   * 
   * @param connection the connection opened and closed by this panel
   */
  public final void setConnection(SerialConnection connection)
  {
    // Replaces any earlier connection object; ConnectTask uses whichever one is set at the time of
    // the click.
    this.connection = connection;
  }
}

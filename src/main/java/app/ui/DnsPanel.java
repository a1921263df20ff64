/*
 * Builds the DNS tab: a host name field with a Resolve button, and a result area below them. A
 * click goes through ResolveButtonListener to DnsLookupTask, which reads hostField, clears
 * resultArea and sends the request. The reply later reaches showAddresses, which fills resultArea
 * and tints it green, and defaultBackground lets the lookup task undo that tint.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import ui.textmenu.TextPopupMenu;

/**
 * GUI panel for DNS lookups.
 */
public final class DnsPanel extends JPanel
{

  /**
   * Background of resultArea as first configured, captured at the end of the constructor and
   * restored by DnsLookupTask before each new lookup.
   */
  final Color defaultBackground;
  JFormattedTextField hostField;
  JTextArea resultArea;
  private JLabel hostLabel;
  private JLabel ipLabel;
  private JPanel formPanel;
  private JScrollPane resultScroll;
  private JButton resolveButton;

  public DnsPanel()
  {

    formPanel = new JPanel();
    hostLabel = new JLabel();
    hostField = new JFormattedTextField();
    resolveButton = new JButton();
    ipLabel = new JLabel();
    resultScroll = new JScrollPane();
    resultArea = new JTextArea();

    setLayout(new BorderLayout());

    formPanel.setLayout(new GridBagLayout());

    hostLabel.setText("Hostname:");
    hostLabel.setFocusable(false);
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(1, 1, 1, 1);
    formPanel.add(hostLabel, c);

    c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    // Adds 200 pixels of internal width, so the host field is wide even though it has no column
    // count.
    c.ipadx = 200;
    c.insets = new Insets(1, 1, 1, 1);
    formPanel.add(hostField, c);

    resolveButton.setText("Resolve");
    resolveButton.addActionListener(new ResolveButtonListener(this));

    c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(1, 1, 1, 1);
    formPanel.add(resolveButton, c);

    ipLabel.setText("IP address:");
    ipLabel.setVerticalAlignment(SwingConstants.TOP);
    ipLabel.setFocusable(false);
    c = new GridBagConstraints();
    // Second row: the label in column 0 sits under the host label, and the result scroll in column
    // 1 sits under the host field.
    c.gridx = 0;
    c.gridy = 1;
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(1, 1, 1, 1);
    formPanel.add(ipLabel, c);

    resultArea.setColumns(20);
    resultArea.setEditable(false);
    resultArea.setLineWrap(true);
    resultArea.setRows(5);

    resultScroll.setViewportView(resultArea);

    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 1;
    c.fill = GridBagConstraints.BOTH;
    // Adds 60 pixels of height so that several lines of the result area are visible in the grid
    // row.
    c.ipady = 60;
    formPanel.add(resultScroll, c);
    add(formPanel, BorderLayout.CENTER);
    // Read after the area is configured and before any result colouring, so it holds the
    // look-and-feel default.
    defaultBackground = resultArea.getBackground();
    new TextPopupMenu(hostField);
    new TextPopupMenu(resultArea);
  }

  final void showAddresses(String addresses)
  {
    String s = "";
    if (addresses.indexOf(' ') > -1) {
      String[] addrs = addresses.split(" ");
      for (String ip : addrs) {
        s += ip + "\r\n";
      }
    } else {
      s = addresses;
    }
    resultArea.setText(s);
    // Light green marks that the area now holds an answer.
    resultArea.setBackground(new Color(204, 255, 204));
  }
}

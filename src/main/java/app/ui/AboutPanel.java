/*
 * Shows a fixed, read-only about text in a scroll pane that fills the panel, so it can serve as
 * one tab of the main window.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class AboutPanel extends JPanel
{

  // Variables declaration
  private JScrollPane scrollPane;
  private JTextArea textArea;
  // End of variables declaration

  public AboutPanel()
  {

    scrollPane = new JScrollPane();
    textArea = new JTextArea();
    setLayout(new BorderLayout());

    textArea.setColumns(20);
    // Read-only with line wrapping, so long text wraps to the area width instead of scrolling
    // sideways; the 20 by 5 size is only the preferred size.
    textArea.setEditable(false);
    textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
    textArea.setLineWrap(true);
    textArea.setRows(5);
    textArea.setText("BelriTor\n\nversion 02/10/2008\n" +
                     "\ntunnelmaker\n");
    scrollPane.setViewportView(textArea);

    add(scrollPane, BorderLayout.CENTER);
  }
}

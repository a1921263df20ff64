/*
 * Ends the whole JVM with status 0 as soon as the main window starts closing, before the frame's
 * own dispose-on-close takes effect.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter
{

  // Field
  private MainFrame frame;

  WindowCloseListener(MainFrame frame)
  {
    super();
    this.frame = frame;
  }

  @Override
  public final void windowClosing(WindowEvent event)
  {
    System.exit(0);
  }
}

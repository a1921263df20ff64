/*
 * Creates the main frame and makes it visible; Main posts this to the AWT event queue.
 */
package belritor;

import app.ui.MainFrame;

final class AppLauncher implements Runnable {
    public final void run() {
        new MainFrame().setVisible(true);
    }
}

/*
 * Starts the program through Main.main and checks the window it shows: its size, its four tab
 * titles, the look and feel left in place, and the About text. The last test starts this same
 * class in a separate JVM, whose main method opens the window, sends it a closing event and then
 * waits 20 seconds. An exit code of 0 there means closing the window ended the process, while 3
 * means the process outlived the close.
 */
package belritor;

import static harness.Harness.find;
import static harness.Harness.onEdt;
import static harness.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.util.concurrent.TimeUnit;

import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.BeforeClass;
import org.junit.Test;

import app.ui.AboutPanel;
import app.ui.MainFrame;
import harness.Harness;

public class MainTest {
    private static MainFrame frame;

    @BeforeClass
    public static void start() throws Exception {
        Main.main(new String[0]);
        // The window may not exist yet when Main.main returns, so it is polled for.
        frame = waitFor(() -> find(MainFrame.class, f -> true));
    }

    @Test
    public void showsTheMainWindowWithItsTabsInTheDefaultLook() throws Exception {
        assertEquals(new Dimension(336, 241), frame.getSize());
        JTabbedPane tabs = find(frame, JTabbedPane.class, t -> true);
        // Titles are read on the event thread and joined with a trailing space after each, hence
        // the space at the end of the expected text.
        String titles = onEdt(() -> {
            String all = "";
            for (int i = 0; i < tabs.getTabCount(); i++) {
                all += tabs.getTitleAt(i) + " ";
            }
            return all;
        });
        assertEquals("Connection Services DNS About ", titles);
        // off Windows the Windows look is refused
        assertTrue(UIManager.getLookAndFeel() instanceof MetalLookAndFeel);
    }

    @Test
    public void aboutTabShowsTheProgramInformation() throws Exception {
        JTabbedPane tabs = find(frame, JTabbedPane.class, t -> true);
        onEdt(() -> {
            // Index 3 is the fourth title, About.
            tabs.setSelectedIndex(3);
            return null;
        });
        AboutPanel about = waitFor(() -> find(frame, AboutPanel.class, p -> true));
        JTextArea text = find(about, JTextArea.class, t -> true);
        assertEquals("BelriTor\n\nversion 02/10/2008\n\ntunnelmaker\n", text.getText());
        assertFalse(text.isEditable());
    }

    @Test
    public void closingTheWindowEndsTheProgram() throws Exception {
        Process child = Harness.startJava(MainTest.class.getName());
        // waitFor with a limit returns false if the child has not ended within 60 seconds, failing
        // the test instead of hanging.
        assertTrue(child.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, child.exitValue());
    }

    /** The child program of closingTheWindowEndsTheProgram: starts, closes its window, and else ends with 3. */
    public static void main(String[] args) throws Exception {
        // Reuses the test setup so the child starts the program exactly as the tests do.
        start();
        onEdt(() -> {
            frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        // If the program has not ended within 20 seconds, exit code 3 tells the parent the close
        // did not end it.
        Thread.sleep(20000);
        System.exit(3);
    }
}

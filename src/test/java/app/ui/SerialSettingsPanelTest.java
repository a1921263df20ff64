/*
 * Checks the Connection tab's serial settings on a bare socat line with no phone on it. Each
 * attempt selects a port and a rate, presses the connect button and reads the button's text, which
 * reads Disconnect while the port is open and Connect otherwise. The panel found in start is
 * shared by both tests, and its fields are reached directly from this package.
 */
package app.ui;

import static harness.Harness.PORT;
import static harness.Harness.click;
import static harness.Harness.find;
import static harness.Harness.onEdt;
import static harness.Harness.settle;
import static harness.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.DefaultComboBoxModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import harness.Harness;

public class SerialSettingsPanelTest {
    private static SerialSettingsPanel panel;

    @BeforeClass
    public static void start() throws Exception {
        // false leaves the far end empty, since only opening and closing the port is tested.
        Harness.openLine(false);
        onEdt(() -> {
            new MainFrame().setVisible(true);
            return null;
        });
        panel = waitFor(() -> find(SerialSettingsPanel.class, p -> true));
    }

    @AfterClass
    public static void stop() throws InterruptedException {
        Harness.closeLine();
    }

    private static String connectWith(String port, String rate) throws Exception {
        onEdt(() -> {
            panel.portCombo.setSelectedItem(port);
            panel.baudRates.setSelectedItem(rate);
            return null;
        });
        click(panel.connectButton);
        // settle waits for the click and the work it queued on the event thread, so the text read
        // next is the outcome of this attempt.
        settle();
        return onEdt(() -> panel.connectButton.getText());
    }

    @Test
    public void connectsAndDisconnectsTheListedPort() throws Exception {
        // The socat link must appear in the port list for the first attempt to mean anything.
        assertTrue(((DefaultComboBoxModel) panel.portCombo.getModel()).getIndexOf(PORT) >= 0);
        assertEquals("Disconnect", connectWith(PORT, "57600"));
        assertFalse(panel.portCombo.isEnabled());
        assertFalse(panel.baudRates.isEnabled());
        click(panel.connectButton);
        waitFor(() -> "Connect".equals(panel.connectButton.getText()));
        assertTrue(panel.portCombo.isEnabled());
    }

    @Test
    public void anUnknownPortOrARateThatIsNotANumberStaysConnect() throws Exception {
        // ttyS99 is not listed and "fast" is not a number; both attempts leave the panel
        // unconnected with its controls still enabled.
        assertEquals("Connect", connectWith("ttyS99", "57600"));
        assertEquals("Connect", connectWith(PORT, "fast"));
        assertTrue(panel.baudRates.isEnabled());
    }
}

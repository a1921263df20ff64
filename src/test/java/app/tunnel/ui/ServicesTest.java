/*
 * Drives the main window end to end against a phone program on the far end of a socat line. The
 * class setup connects through the Connection tab and opens the Services tab once, and every test
 * then shares that window, connection and service list. Services are added by filling and
 * confirming the properties dialog, and a step only goes on once the phone's reply has put the
 * service into the list model. Tunnels are checked by opening loopback sockets on the source ports
 * and exchanging text with an upper-casing server, and the DNS tab by its result colour and text.
 * Names and ports differ across tests because services added by one test stay in the shared list.
 */
package app.tunnel.ui;

import static harness.Harness.PORT;
import static harness.Harness.button;
import static harness.Harness.click;
import static harness.Harness.connect;
import static harness.Harness.exchange;
import static harness.Harness.find;
import static harness.Harness.onEdt;
import static harness.Harness.settle;
import static harness.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.net.Socket;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.ui.DnsPanel;
import app.ui.MainFrame;
import belritor.ServiceInfo;
import harness.Harness;
import harness.Harness.UpperCaseServer;

/** The jobs that the phone answers: the program's window, connected over socat to the phone stand-in. */
public class ServicesTest {
    private static MainFrame frame;
    private static JTabbedPane tabs;
    private static ServiceListPanel services;

    @BeforeClass
    public static void startConnected() throws Exception {
        // The true argument also starts the phone program on the far end of the line, so Connect
        // has something to talk to.
        Harness.openLine(true);
        onEdt(() -> {
            frame = new MainFrame();
            frame.setVisible(true);
            return null;
        });
        // waitFor returns only once find sees a showing tabbed pane, so the frame is on screen
        // before a port is chosen.
        tabs = waitFor(() -> find(frame, JTabbedPane.class, t -> true));
        onEdt(() -> {
            // The first showing combo box found is taken as the port list, and the harness's line
            // is selected in it before Connect is pressed.
            find(frame, JComboBox.class, c -> true).setSelectedItem(PORT);
            return null;
        });
        click(button(frame, "Connect"));
        // Connecting is complete once a button reads Disconnect; waitFor polls for it on the event
        // thread for up to 15 seconds.
        waitFor(() -> button(frame, "Disconnect"));
        // Index 1 is the Services tab, and its panel can only be found once the tab shows it,
        // since find skips components that are not showing.
        showTab(1);
        services = waitFor(() -> find(frame, ServiceListPanel.class, p -> true));
    }

    @AfterClass
    public static void stop() throws InterruptedException {
        Harness.closeLine();
    }

    private static void showTab(int index) throws Exception {
        onEdt(() -> {
            tabs.setSelectedIndex(index);
            return null;
        });
    }

    /**
     * Opens the Add dialog and fills it without pressing OK, so callers can either confirm it or
     * provoke its error messages. The host is set after the Local or Remote button because Remote
     * fills the destination host itself; a null host leaves whatever the button put there.
     */
    private static ServicePropertiesDialog fillDialog(String name, boolean local, String sPort, String host, String dPort)
        throws Exception {
        showTab(1);
        click(button(services, "Add"));
        ServicePropertiesDialog dialog = waitFor(() -> find(ServicePropertiesDialog.class, d -> true));
        onEdt(() -> {
            dialog.nameField.setText(name);
            dialog.sourcePortField.setText(sPort);
            button(dialog, local ? "Local" : "Remote").doClick();
            if (host != null) {
                dialog.destinationHostField.setText(host);
            }
            dialog.destinationPortField.setText(dPort);
            return null;
        });
        return dialog;
    }

    /** Adds a service through the dialog and waits for the phone's answer to list it. */
    private static ServiceInfo add(String name, boolean local, int sPort, String host, int dPort) throws Exception {
        // The ports go in as text, as typed into the dialog, so callers of fillDialog can also
        // pass invalid text.
        ServicePropertiesDialog dialog = fillDialog(name, local, "" + sPort, host, "" + dPort);
        click(button(dialog, "OK"));
        // Polls by name rather than returning anything built here, because the listed entry comes
        // from the phone's reply and carries the service id it assigned.
        return waitFor(() -> {
            for (Object item : services.serviceModel.toArray()) {
                if (((ServiceInfo) item).getName().equals(name)) {
                    return (ServiceInfo) item;
                }
            }
            return null;
        });
    }

    private static void remove(ServiceInfo service) throws Exception {
        onEdt(() -> {
            // The list selection decides what Remove deletes; false leaves the list unscrolled.
            services.serviceList.setSelectedValue(service, false);
            return null;
        });
        click(button(services, "Remove"));
        waitFor(() -> !services.serviceModel.contains(service));
    }

    /** The two lines the list shows for the service. */
    private static String shown(ServiceInfo service) throws Exception {
        return onEdt(() -> {
            JPanel cell = (JPanel) services.serviceList.getCellRenderer()
                .getListCellRendererComponent(services.serviceList, service, 0, false, false);
            return ((JLabel) cell.getComponent(0)).getText() + " / " + ((JLabel) cell.getComponent(1)).getText();
        });
    }

    private static void expectError(ServicePropertiesDialog dialog, String message) throws Exception {
        click(button(dialog, "OK"));
        // The error pane is modal, which is why click queues the OK press on the event thread
        // instead of pressing it here and blocking.
        JOptionPane pane = waitFor(() -> find(JOptionPane.class, p -> true));
        assertEquals(message, pane.getMessage());
        click(button(pane, "OK"));
        // Waiting for the pane to close keeps the next find from returning this old pane; the
        // properties dialog stays open so fields can be corrected and tried again.
        waitFor(() -> !pane.isShowing());
    }

    @Test
    public void addsLocalAndRemoteServicesAndRefusesBadInput() throws Exception {
        ServiceInfo web = add("web", true, 18080, "127.0.0.1", 19000);
        assertEquals("web / L18080 --> 127.0.0.1:19000", shown(web));
        // Remote puts this computer's address in the destination
        ServiceInfo back = add("back", false, 18081, null, 19001);
        assertEquals("back / R18081 --> 127.0.0.1:19001", shown(back));

        // 70000 is above 65535, the highest TCP port, so the source port alone makes this attempt
        // fail.
        ServicePropertiesDialog dialog = fillDialog("bad", true, "70000", "127.0.0.1", "1");
        expectError(dialog, "Not a valid port number");
        // Each correction moves the failure to the next field: a valid source port with a
        // non-numeric destination port, then valid ports with a three-part address.
        onEdt(() -> {
            dialog.sourcePortField.setText("1");
            dialog.destinationPortField.setText("x");
            return null;
        });
        expectError(dialog, "Not a valid port number");
        onEdt(() -> {
            dialog.destinationPortField.setText("1");
            dialog.destinationHostField.setText("127.0.0");
            return null;
        });
        expectError(dialog, "Not a valid IP address");
        click(button(dialog, "Cancel"));
        waitFor(() -> !dialog.isShowing());
        // the phone numbers every add it gets: nothing was sent for the refused or cancelled ones
        assertEquals(back.getServiceId() + 1, add("next", true, 18082, "127.0.0.1", 19002).getServiceId());
    }

    @Test
    public void removesOnlyTheSelectedServiceAndClosesItsPort() throws Exception {
        ServiceInfo kept = add("kept", true, 18083, "127.0.0.1", 19003);
        ServiceInfo gone = add("gone", true, 18084, "127.0.0.1", 19004);
        // Connecting to the new source port proves the listener is up before it is removed; the
        // socket is closed at once.
        waitFor(() -> connect(18084)).close();
        // with nothing selected Remove does nothing
        onEdt(() -> {
            services.serviceList.clearSelection();
            return null;
        });
        click(button(services, "Remove"));
        // settle lets the queued click and any task its listener queued run, so a Remove that did
        // act would have taken effect before the next step.
        settle();
        remove(gone);
        assertTrue(services.serviceModel.contains(kept));
        // connect gives null when nothing accepts, so this proves the removed service's listener
        // was closed.
        assertNull(connect(18084));
    }

    @Test
    public void localTunnelReachesTheDestinationThroughThePhone() throws Exception {
        // The server takes a free loopback port and answers each read upper-cased.
        UpperCaseServer destination = new UpperCaseServer();
        add("local", true, 18085, "127.0.0.1", destination.port());
        // waitFor retries until the listener on 18085 accepts; the text then travels over the
        // serial line to the destination and back upper-cased.
        try (Socket client = waitFor(() -> connect(18085))) {
            assertEquals("HELLO", exchange(client, "hello"));
        }
    }

    @Test
    public void remoteTunnelReachesThisComputerFromThePhonesPort() throws Exception {
        UpperCaseServer destination = new UpperCaseServer();
        add("remote", false, 18086, null, destination.port());
        try (Socket client = waitFor(() -> connect(18086))) {
            assertEquals("HELLO", exchange(client, "hello"));
        }
    }

    @Test
    public void removingAServiceLeavesAnotherServicesConnectionWorking() throws Exception {
        // The check runs for a local pair on 18087 and 18088 and then a remote pair on 18091 and
        // 18092, so no port of the two rounds overlaps.
        for (boolean local : new boolean[] {true, false}) {
            UpperCaseServer destination = new UpperCaseServer();
            int port = local ? 18087 : 18091;
            String host = local ? "127.0.0.1" : null;
            add("stays" + port, local, port, host, destination.port());
            // Both services reach the same destination but only the first port gets a client, so
            // an accepted count of 1 afterwards shows removing the other neither dropped nor
            // reopened this connection.
            ServiceInfo other = add("other" + port, local, port + 1, host, destination.port());
            try (Socket client = waitFor(() -> connect(port))) {
                assertEquals("FIRST", exchange(client, "first"));
                remove(other);
                assertEquals("AFTER", exchange(client, "after"));
                // still the first connection to the destination
                assertEquals(1, destination.accepted.get());
            }
        }
    }

    @Test
    public void dnsTabShowsThePhonesAnswer() throws Exception {
        // Index 2 is the DNS tab.
        showTab(2);
        DnsPanel dns = waitFor(() -> find(frame, DnsPanel.class, p -> true));
        JFormattedTextField host = find(dns, JFormattedTextField.class, f -> true);
        JTextArea result = find(dns, JTextArea.class, a -> true);
        // The result area takes this light green once an answer has arrived, and that colour is
        // what the steps wait on.
        Color green = new Color(204, 255, 204);
        onEdt(() -> {
            // The spaces around the name are given on purpose; the answer must still list
            // 127.0.0.1.
            host.setText(" localhost ");
            return null;
        });
        click(button(dns, "Resolve"));
        waitFor(() -> green.equals(result.getBackground()));
        // one address a line
        assertTrue(result.getText(), Arrays.asList(result.getText().split("\r\n")).contains("127.0.0.1"));

        onEdt(() -> {
            host.setText("no-such-host.invalid");
            return null;
        });
        click(button(dns, "Resolve"));
        // The background is still green from the first lookup, so settle lets the click's queued
        // work run before the text is checked.
        settle();
        waitFor(() -> green.equals(result.getBackground()));
        // A name that does not resolve gives an empty result with the same green background, not
        // an error.
        assertEquals("", result.getText());
    }
}

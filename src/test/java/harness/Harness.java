package harness;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Test helper: a socat pty pair whose program end is /dev/ttyS90 and whose far end is
 * /tmp/phone-end (optionally with the phone stand-in on it), and a few steps a user takes in the
 * windows.
 */
public final class Harness {
    public static final String PORT = "ttyS90";
    public static final String FAR_END = "/tmp/phone-end";
    private static Process socat;
    private static Process phone;

    public static void openLine(boolean withPhone) throws Exception {
        // Old links are deleted so the wait below only succeeds on the links this socat makes.
        new File("/dev/" + PORT).delete();
        new File(FAR_END).delete();
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=/dev/" + PORT,
            "pty,raw,echo=0,link=" + FAR_END).inheritIO().start();
        // socat makes the links after it starts, so they are waited for.
        waitFor(() -> new File(FAR_END).exists() && new File("/dev/" + PORT).exists());
        if (withPhone) {
            phone = startJava("phone.Phone", FAR_END);
        }
    }

    /** Starts a main class of this build in a JVM of its own. */
    public static Process startJava(String mainClass, String... args) throws IOException {
        // The child uses this JVM's java and class path, so test classes such as phone.Phone can
        // be found.
        List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"), mainClass));
        command.addAll(Arrays.asList(args));
        return new ProcessBuilder(command).inheritIO().start();
    }

    public static void closeLine() throws InterruptedException {
        if (phone != null) {
            // The phone is ended before socat, so it does not outlive the line it reads.
            phone.destroyForcibly().waitFor();
        }
        // socat removes its links as it ends, before the next test class makes them again
        socat.destroy();
        socat.waitFor();
    }

    /** Waits up to 15 s for the value to be non-null and not false, and returns it. */
    public static <T> T waitFor(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // The value is read on the event thread, so Swing state is never read from the test
            // thread.
            T result = onEdt(value);
            // A Boolean false keeps waiting like null does. Any other value ends the wait.
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }

    /**
     * Must not be called on the event thread, since invokeAndWait refuses to run there.
     */
    public static <T> T onEdt(Callable<T> action) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(action.call());
            } catch (Exception ex) {
                // The action's exception is rethrown in the caller's thread as itself, not
                // wrapped.
                failure.set(ex);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    /** Clicks later on the event thread, as a user does, so a modal dialog that opens does not block the test. */
    public static void click(AbstractButton button) {
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Waits until a click and the task that its listener queued on the event thread have both run. */
    public static void settle() throws Exception {
        // The first round trip lets the click run. The second lets the task its listener queued
        // run.
        onEdt(() -> null);
        onEdt(() -> null);
    }

    /** The first showing component of the type that passes the test, in any window, or null. */
    public static <T> T find(Class<T> type, Predicate<T> test) {
        for (Window window : Window.getWindows()) {
            T found = find(window, type, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static <T> T find(Component root, Class<T> type, Predicate<T> test) {
        // Only showing components match, so hidden tabs and closed dialogs are skipped.
        if (type.isInstance(root) && root.isShowing() && test.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                T found = find(child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static AbstractButton button(Component root, String text) {
        return find(root, AbstractButton.class, b -> text.equals(b.getText()));
    }

    /** A connection to the port on 127.0.0.1, or null while nothing listens there. */
    public static Socket connect(int port) {
        try {
            return new Socket(InetAddress.getLoopbackAddress(), port);
        } catch (IOException ex) {
            return null;
        }
    }

    /** Sends the text on the socket and reads back as many bytes. */
    public static String exchange(Socket socket, String text) throws IOException {
        socket.setSoTimeout(15000);
        socket.getOutputStream().write(text.getBytes());
        // Reads exactly text.length() bytes, which matches only when each character is one byte.
        byte[] answer = socket.getInputStream().readNBytes(text.length());
        return new String(answer);
    }

    /** A destination on 127.0.0.1 that answers every read upper-cased and counts its connections. */
    public static final class UpperCaseServer extends Thread {
        public final ServerSocket socket;
        public final AtomicInteger accepted = new AtomicInteger();

        public UpperCaseServer() throws IOException {
            // Port 0 takes any free port, and port() reports it. The backlog is 50.
            socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            // As a daemon it does not keep the test JVM running.
            setDaemon(true);
            start();
        }

        public int port() {
            return socket.getLocalPort();
        }

        @Override
        public void run() {
            try {
                while (true) {
                    Socket client = socket.accept();
                    // Counted on accept, before any data, so a new connection shows even if
                    // nothing is sent on it.
                    accepted.incrementAndGet();
                    new Thread(() -> {
                        try (InputStream in = client.getInputStream(); OutputStream out = client.getOutputStream()) {
                            byte[] buffer = new byte[65536];
                            // ISO-8859-1 maps each byte to one character and back, so the answer
                            // has as many bytes as were read.
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(new String(buffer, 0, n, "ISO-8859-1").toUpperCase().getBytes("ISO-8859-1"));
                            }
                        } catch (IOException ex) {
                        }
                    }).start();
                }
            } catch (IOException ex) {
            }
        }
    }
}

/*
 * Runs the serial connection and the message dispatcher on a socat line, with the test writing and
 * reading the far end in place of a phone. An add reply makes the program listen on a local port;
 * a byte from a client there makes the program send a packet whose header gives the channel. A
 * 5000-byte data packet sent back on that channel must then reach the client whole. The line is
 * opened inside the test and closed by the @After method.
 */
package belritor;

import static harness.Harness.connect;
import static harness.Harness.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import org.junit.After;
import org.junit.Test;

import harness.Harness;

public class SerialPortConnectionTest {

    @After
    public void closeLine() throws InterruptedException {
        Harness.closeLine();
    }

    /** Writes the packet to the far end of the line in one write. */
    private static void send(OutputStream line, PacketHeader header, byte[] payload) throws IOException {
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        packet.write(header.toBytes());
        packet.write(payload);
        line.write(packet.toByteArray());
        line.flush();
    }

    @Test
    public void aPayloadLargerThanOneReadReachesALocalClientWhole() throws Exception {
        Harness.openLine(false);
        MessageDispatcher dispatcher = new MessageDispatcher();
        SerialPortConnection connection = new SerialPortConnection(dispatcher);
        // The 5000-byte payload sent below is larger than the 1024 given here.
        connection.configure(Harness.PORT, 57600, 1024);
        assertTrue(connection.open());
        connection.start();
        // Both the connection and the dispatcher are started; open must have succeeded first.
        dispatcher.start();
        OutputStream farEnd = new FileOutputStream(Harness.FAR_END);
        // Both streams sit on the same pty end: one writes as the phone, the other reads what the
        // program sends.
        DataInputStream fromLine = new DataInputStream(new FileInputStream(Harness.FAR_END));

        // as the phone answers an add: this computer listens on the source port
        byte[] add = "add=name=big;serviceId=1;serviceType=1;sPort=18090;dPort=1;dIP=127.0.0.1;".getBytes();
        // Type 2 with id 0 and channel 0 carries the text; the add= prefix makes the program
        // register the service it describes.
        send(farEnd, new PacketHeader((byte) 2, 0, 0, add.length), add);
        try (Socket client = waitFor(() -> connect(18090))) {
            // One byte from the client makes the program write to the line; 16 bytes are read, a
            // 15-byte header and one byte after it, and only the header's channel is used.
            client.getOutputStream().write('x');
            byte[] request = new byte[16];
            fromLine.readFully(request);
            int channel = PacketHeader.parse(request).getChannel();

            byte[] big = new byte[5000];
            // Letters a to z repeated, so a dropped, doubled or reordered chunk shows as a
            // mismatch.
            for (int i = 0; i < big.length; i++) {
                big[i] = (byte) ('a' + i % 26);
            }
            // Type 1, service 1 and the channel just read route the data to this client.
            send(farEnd, new PacketHeader((byte) 1, 1, channel, big.length), big);
            client.setSoTimeout(15000);
            // readNBytes keeps reading until all 5000 bytes arrive, with each read limited to 15
            // seconds.
            assertArrayEquals(big, client.getInputStream().readNBytes(big.length));
        }
    }
}

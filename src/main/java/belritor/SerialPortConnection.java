/*
 * Carries packets over a serial port in both directions. Incoming bytes reach serialEvent, which
 * splits the stream into 15-byte text headers, each followed by a payload of the stated length,
 * and hands each complete Packet to the MessageDispatcher. The framing counters are fields, so a
 * packet spread over several events is joined up. The thread's run loop takes packets from the
 * shared OutgoingQueue and writes them out. open must succeed before start, because run writes to
 * the stream that open obtains, and close or requestStop ends that loop.
 */
package belritor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.TooManyListenersException;

import javax.comm.CommPortIdentifier;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

public final class SerialPortConnection extends Thread implements SerialPortEventListener {
    private String portName;
    private CommPortIdentifier portIdentifier;
    private SerialPort serialPort;
    private InputStream inputStream;
    private OutputStream outputStream;
    private int baudRate;
    private int bufferSize;
    private boolean stopped;
    private byte[] headerBuffer;
    private int headerCount;
    /**
     * Length taken from the finished header; payloadBuffer gets exactly this size and payloadCount
     * counts the bytes filled so far.
     */
    private long payloadLength;
    private byte[] payloadBuffer;
    private int payloadCount;
    private MessageDispatcher dispatcher;

    public SerialPortConnection(MessageDispatcher dispatcher) {
        portName = "COM5";
        portIdentifier = null;
        serialPort = null;
        inputStream = null;
        outputStream = null;
        baudRate = 9600;
        bufferSize = 1024;
        stopped = false;
        // Fifteen bytes match the widths PacketHeader.format writes: 1 for type, 3 for service id,
        // 3 for channel, 8 for payload length.
        headerBuffer = new byte[15];
        headerCount = 0;
        payloadLength = 0;
        payloadBuffer = null;
        payloadCount = 0;
        this.dispatcher = dispatcher;
    }

    /**
     * Collects only serial-type port names, sorted as strings; the array is empty when there are
     * none.
     */
    public static String[] listPortNames() {
        ArrayList items = new ArrayList();
        Enumeration e = CommPortIdentifier.getPortIdentifiers();

        while (e.hasMoreElements()) {
            CommPortIdentifier item = (CommPortIdentifier) e.nextElement();
            if (item.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                items.add(item.getName());
            }
        }
        items.trimToSize();

        String[] names = new String[items.size()];
        Collections.sort(items);
        items.toArray(names);

        return names;
    }

    public final void configure(String targetPortName, int speed, int bufSize) {
        portName = targetPortName;
        baudRate = speed;
        bufferSize = 1024;
    }

    /**
     * Returns false if no serial port has the configured name or another owner holds it; otherwise
     * resets the framing state, opens and configures the port and turns on data-available events.
     */
    public final boolean open() {
        try {
            Enumeration e = CommPortIdentifier.getPortIdentifiers();
            boolean found = false;

            while (e.hasMoreElements()) {
                portIdentifier = (CommPortIdentifier) e.nextElement();
                if (portIdentifier.getPortType() == CommPortIdentifier.PORT_SERIAL &&
                    portIdentifier.getName().equals(portName)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                return false;
            }

            stopped = false;

            // Drops any half-read packet from an earlier session so the first byte received is
            // read as the start of a header.
            headerCount = 0;
            payloadLength = 0;
            payloadCount = 0;
            payloadBuffer = null;

            // The string is the owner name recorded with the port; 2000 is the wait in
            // milliseconds.
            serialPort = (SerialPort) portIdentifier.open("BelriTor", 2000);

            // settings for communication
            // 8 data bits, 1 stop bit, no parity
            serialPort.setSerialPortParams(baudRate, SerialPort.DATABITS_8, SerialPort.STOPBITS_1,
                                           SerialPort.PARITY_NONE);

            inputStream = serialPort.getInputStream();
            outputStream = serialPort.getOutputStream();

            // From here serialEvent can fire, so the streams must already be set.
            serialPort.addEventListener(this);
            serialPort.notifyOnDataAvailable(true);
        } catch (PortInUseException ex) {
            return false;
        } catch (UnsupportedCommOperationException | TooManyListenersException | IOException ex) {
            // The port is already open when these are thrown, so it is released before returning
            // false.
            serialPort.close();
            return false;
        }
        return true;
    }

    public final void close() {
        try {
            // Stopping first ends the writer loop, and clearing the queue keeps unsent packets
            // from going out after a later open; errors from closing the streams, including
            // streams never opened, are ignored and the port is still closed in the finally block.
            stopped = true;
            OutgoingQueue.clear();
            inputStream.close();
            outputStream.close();
        } catch (Exception ex) {
        } finally {
            if (serialPort != null) {
                serialPort.close();
            }
        }
    }

    /**
     * Only DATA_AVAILABLE is handled; all other event types are ignored.
     */
    public final void serialEvent(SerialPortEvent event) {
        switch (event.getEventType()) {
        case SerialPortEvent.DATA_AVAILABLE:
            // Read in the available bytes
            byte[] buffer = new byte[bufferSize];
            int length = 0;
            // Reads everything available before framing; if a read fails, the bytes already
            // gathered are still framed below.
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            try {
                while (inputStream.available() > 0) {
                    length = inputStream.read(buffer);
                    received.write(buffer, 0, length);
                }
            } catch (IOException ex) {
            }
            buffer = received.toByteArray();
            length = buffer.length;

            // Process the length of each packet based on the Application Layer Protocol
            for (int i = 0; i < length; ++i) {
                // Example: the header text 100300200000005 gives type 1, service 3, channel 2 and
                // payload length 5, so the next five bytes fill payloadBuffer and the sixth starts
                // a new header.
                if (headerCount < 15) {
                    headerBuffer[headerCount++] = buffer[i];

                    // if the entire header has been read, parse out the length.
                    if (headerCount == 15) {
                        payloadLength = PacketHeader.parse(headerBuffer).getPayloadLength();

                        // Parsing gives 0 for unreadable digits, so a zero, negative or unreadable
                        // length discards the header and the next byte starts a new one.
                        if (payloadLength <= 0) {
                            // reset
                            headerCount = 0;
                            payloadCount = 0;
                            payloadLength = 0;
                            payloadBuffer = null;
                            System.out.println("[packet dropped - zero length]");
                        } else {
                            payloadBuffer = new byte[(int) payloadLength];
                        }
                    }
                } else if (payloadCount < payloadLength) {
                    payloadBuffer[payloadCount++] = buffer[i];
                    if (payloadCount == payloadLength) {
                        // complete packet
                        System.out.println("[in :" + PacketHeader.parse(headerBuffer).toString() +
                                           "]");
                        // The Packet keeps payloadBuffer itself, which is why a new array is
                        // allocated for each packet and the field is nulled rather than reused.
                        Packet packet = new Packet(PacketHeader.parse(headerBuffer), payloadBuffer);
                        dispatcher.enqueue(packet);

                        // reset
                        headerCount = 0;
                        payloadCount = 0;
                        payloadLength = 0;
                        payloadBuffer = null;
                    }
                }
            }
            break;

        case SerialPortEvent.BI:
        case SerialPortEvent.CD:
        case SerialPortEvent.CTS:
        case SerialPortEvent.DSR:
        case SerialPortEvent.FE:
        case SerialPortEvent.OE:
        case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
        case SerialPortEvent.PE:
        case SerialPortEvent.RI:
        }
    }

    public final void requestStop() {
        stopped = true;
    }

    /**
     * Sends one queued packet per pass and sleeps 200 ms when the queue is empty; a failed write
     * is ignored, and the packet is still logged and not requeued.
     */
    public final void run() {
        while (!stopped) {
            // get the next packet in the queue, it will return null if there is nothing left
            Packet packet = OutgoingQueue.dequeue();
            if (packet != null) {
                try {
                    // write out the header
                    outputStream.write(packet.getHeader().toBytes());

                    // write out the payload
                    outputStream.write(packet.getPayload());

                    // ensure that the payload is sent immediately
                    outputStream.flush();
                } catch (IOException ex) {
                }
                System.out.print("[out:" + packet.getHeader().toString() + "]");
            } else {
                // otherwise give the thread a break to recover
                try {
                    sleep(200);
                } catch (InterruptedException ex1) {
                }
            }
        }
    }
}

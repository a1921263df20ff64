/*
 * Stand-in for the Java Communications API (javax.comm), which no package registry serves. It holds
 * only the members that belritor.SerialPortConnection calls and hands each on to PureJavaComm.
 */
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

/**
 * Unlike javax.comm.SerialPort, an abstract subclass of CommPort, this is a final class that wraps
 * a PureJavaComm port and passes each call on to it.
 */
public final class SerialPort {
    public static final int DATABITS_8 = purejavacomm.SerialPort.DATABITS_8;
    public static final int STOPBITS_1 = purejavacomm.SerialPort.STOPBITS_1;
    public static final int PARITY_NONE = purejavacomm.SerialPort.PARITY_NONE;

    private final purejavacomm.SerialPort port;

    SerialPort(purejavacomm.SerialPort port) {
        this.port = port;
    }

    public void setSerialPortParams(int baudRate, int dataBits, int stopBits, int parity)
        throws UnsupportedCommOperationException {
        try {
            port.setSerialPortParams(baudRate, dataBits, stopBits, parity);
        } catch (purejavacomm.UnsupportedCommOperationException ex) {
            throw new UnsupportedCommOperationException();
        }
    }

    public InputStream getInputStream() throws IOException {
        return port.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return port.getOutputStream();
    }

    public void addEventListener(final SerialPortEventListener listener) throws TooManyListenersException {
        port.addEventListener(new purejavacomm.SerialPortEventListener() {
            public void serialEvent(purejavacomm.SerialPortEvent event) {
                listener.serialEvent(new SerialPortEvent(event.getEventType()));
            }
        });
    }

    public void notifyOnDataAvailable(boolean enable) {
        port.notifyOnDataAvailable(enable);
    }

    public void close() {
        port.close();
    }
}

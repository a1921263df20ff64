/*
 * Stand-in for the Java Communications API (javax.comm), which no package registry serves. It holds
 * only the members that belritor.SerialPortConnection calls and hands each on to PureJavaComm.
 */
package javax.comm;

import java.util.Enumeration;
import java.util.Vector;

public final class CommPortIdentifier {
    public static final int PORT_SERIAL = purejavacomm.CommPortIdentifier.PORT_SERIAL;

    private final purejavacomm.CommPortIdentifier port;

    private CommPortIdentifier(purejavacomm.CommPortIdentifier port) {
        this.port = port;
    }

    public static Enumeration getPortIdentifiers() {
        Vector ports = new Vector();
        for (Enumeration e = purejavacomm.CommPortIdentifier.getPortIdentifiers(); e.hasMoreElements(); ) {
            ports.addElement(new CommPortIdentifier((purejavacomm.CommPortIdentifier) e.nextElement()));
        }
        return ports.elements();
    }

    public String getName() {
        return port.getName();
    }

    public int getPortType() {
        return port.getPortType();
    }

    public SerialPort open(String owner, int timeout) throws PortInUseException {
        try {
            // Returns SerialPort, not javax.comm's CommPort; a non-serial port fails this cast.
            return new SerialPort((purejavacomm.SerialPort) port.open(owner, timeout));
        } catch (purejavacomm.PortInUseException ex) {
            throw new PortInUseException();
        }
    }
}

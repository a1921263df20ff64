/*
 * Checks the text forms that cross the serial line, with no port or window: the fixed-width packet
 * header and the key=value service description, each written and parsed back. A last test
 * registers, removes and re-registers a service id in a ServiceRegistry and checks where data for
 * that id goes.
 */
package belritor;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

public class ProtocolTest {

    @Test
    public void packetHeaderIsFifteenDigitsAndParsesBack() {
        PacketHeader header = new PacketHeader((byte) 1, 7, 42, 1234);
        // Fields split 1, 3, 3 and 8 characters wide: 1, 007, 042, 00001234; the parse below reads
        // 2, 003, 123, 00000015.
        assertEquals("100704200001234", new String(header.toBytes()));
        PacketHeader parsed = PacketHeader.parse("200312300000015".getBytes());
        assertEquals(2, parsed.getType());
        assertEquals(3, parsed.getServiceId());
        assertEquals(123, parsed.getChannel());
        assertEquals(15, parsed.getPayloadLength());
        // fields that are not numbers read as 0, so a garbled length drops the packet
        PacketHeader garbled = PacketHeader.parse("x00a00100000zz9".getBytes());
        assertEquals(0, garbled.getType());
        assertEquals(0, garbled.getServiceId());
        assertEquals(1, garbled.getChannel());
        assertEquals(0, garbled.getPayloadLength());
    }

    @Test
    public void serviceTextCarriesEveryFieldAndParsesBack() {
        // A service built here has id 0 until the phone assigns one.
        ServiceInfo info = new ServiceInfo("a=b;c", (byte) 1, 18080, 19000, "127.0.0.1");
        // '=' and ';' would break the text, so the name loses them
        assertEquals("name=a_b_c;serviceId=0;serviceType=1;sPort=18080;dPort=19000;dIP=127.0.0.1;",
            info.toString());
        ServiceInfo parsed = ServiceInfo.parse("name=web;serviceId=4;serviceType=2;sPort=1;dPort=2;dIP=127.0.0.2;");
        assertEquals("web", parsed.getName());
        assertEquals(4, parsed.getServiceId());
        assertEquals(2, parsed.getServiceType());
        assertEquals(1, parsed.getSPort());
        assertEquals(2, parsed.getDPort());
        assertEquals("127.0.0.2", parsed.getDIp());
        // a missing id stays -1, which the Remove button skips
        assertEquals(-1, ServiceInfo.parse("name=x;dIP=;").getServiceId());
    }

    @Test
    public void aRemovedServiceLeavesItsIdToTheServiceRegisteredAfterIt() throws Exception {
        // Id 9 is first a remote service pointing at one loopback port and then, after removal, at
        // a second; a data packet for id 9 must open a connection to the second port.
        ServiceRegistry registry = new ServiceRegistry();
        try (ServerSocket old = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
             ServerSocket now = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // dPort comes last so each port number can be appended, followed by the closing ';'.
            String remote = "name=r;serviceId=9;serviceType=2;sPort=1;dIP=127.0.0.1;dPort=";
            registry.register(ServiceInfo.parse(remote + old.getLocalPort() + ";"));
            registry.unregister(9);
            registry.register(ServiceInfo.parse(remote + now.getLocalPort() + ";"));
            // Type 1 carries data; the header's length 1 matches the one-byte payload.
            registry.dispatch(new Packet(new PacketHeader((byte) 1, 9, 1, 1), "x".getBytes()));
            now.setSoTimeout(15000);
            // accept times out after 15 seconds unless the packet reached the newly registered
            // service's destination.
            now.accept().close();
            registry.unregister(9);
        }
    }
}

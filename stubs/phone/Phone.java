/*
 * Stand-in for the phone at the far end of the serial line. The phone is a device with its own
 * program, which is not part of this project; this plain program plays its part of the line
 * protocol so that the services and DNS jobs can run: it answers add=, remove= and dns= control
 * packets, takes its own side of each tunnel through the project's ServiceRegistry, and writes the
 * packets that its relays queue back to the line.
 *
 * Start: java -cp target/belritor.jar phone.Phone /tmp/phone-end
 */
package phone;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

import belritor.OutgoingQueue;
import belritor.Packet;
import belritor.PacketHeader;
import belritor.ServiceInfo;
import belritor.ServiceRegistry;

public final class Phone extends Thread {
    private final OutputStream line;

    private Phone(OutputStream line) {
        this.line = line;
    }

    public static void main(String[] args) throws IOException {
        DataInputStream in = new DataInputStream(new FileInputStream(args[0]));
        new Phone(new FileOutputStream(args[0])).start();
        ServiceRegistry registry = new ServiceRegistry();
        int nextId = 1;
        while (true) {
            byte[] head = new byte[15];
            in.readFully(head);
            PacketHeader header = PacketHeader.parse(head);
            byte[] payload = new byte[(int) header.getPayloadLength()];
            in.readFully(payload);
            if (header.getType() == 1) {
                registry.dispatch(new Packet(header, payload));
                continue;
            }
            String answer = new String(payload);
            if (answer.startsWith("dns=")) {
                answer = "dns=" + lookup(answer.substring(4));
            } else if (answer.startsWith("add=")) {
                answer = answer.replaceFirst("serviceId=-?\\d+", "serviceId=" + nextId++);
                // This side of a Local service connects out, and of a Remote one listens.
                int type = ServiceInfo.parse(answer.substring(4)).getServiceType();
                registry.register(ServiceInfo.parse(answer.substring(4)
                    .replaceFirst("serviceType=\\d+", "serviceType=" + (3 - type))));
            } else if (answer.startsWith("remove=")) {
                registry.unregister(ServiceInfo.parse(answer.substring(7)).getServiceId());
            }
            byte[] bytes = answer.getBytes();
            OutgoingQueue.enqueue(new Packet(new PacketHeader((byte) 2, 0, 0, bytes.length), bytes));
        }
    }

    private static String lookup(String host) {
        String result = "";
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                result += (result.isEmpty() ? "" : " ") + address.getHostAddress();
            }
        } catch (UnknownHostException ex) {
        }
        return result;
    }

    public void run() {
        while (true) {
            Packet packet = OutgoingQueue.dequeue();
            if (packet == null) {
                try {
                    sleep(20);
                } catch (InterruptedException ex) {
                }
                continue;
            }
            try {
                line.write(packet.getHeader().toBytes());
                line.write(packet.getPayload());
                line.flush();
            } catch (IOException ex) {
                return;
            }
        }
    }
}

package belritor;

import java.util.Vector;

/**
 * Message dispatcher based on packets received on the serial communication channel.
 * Based on the packet service id, it forwards the packet to the appropiate registered
 * handlers.
 *
 *
 */
public final class MessageDispatcher extends Thread {
    private ControlListener controlListener = null;
    private boolean stopped;
    /**
     * Used only from run, so only the dispatcher thread touches it.
     */
    private ServiceRegistry registry;
    private Vector incoming;

    public MessageDispatcher() {
        stopped = false;

        incoming = new Vector(16);

        registry = new ServiceRegistry();

    }

    public final void setControlListener(ControlListener cl) {
        controlListener = cl;
    }

    /**
     * Polls until shutdown. When the queue is empty it sleeps 200 ms, so a packet can wait up to
     * that long. Packet types other than 1 and 2, including the 0 that a header that fails to
     * parse yields, are dropped.
     */
    public final void run() {
        //read queue for incoming packets

        while (!stopped) {
            Packet data = dequeue();
            if (data != null) {
                PacketHeader header = data.getHeader();

                // communication packet (dispatch to service handler)
                if (header.getType() == 1) {
                    registry.dispatch(data);
                }

                // control packet, add/remove a remote service from the available pool
                else if (header.getType() == 2) {
                    // Decoded with the platform default charset.
                    String info = new String(data.getPayload());

                    System.out.println("[CONTROL MESSAGE:" + info + "]");

                    // The substring offsets equal the prefix lengths: "add=" and "dns=" are 4,
                    // "remove=" is 7. A malformed number in the text throws out of run and ends
                    // this thread.
                    if (info.startsWith("add=")) {
                        // register new service
                        ServiceInfo parsed = ServiceInfo.parse(info.substring(4));
                        registry.register(parsed);

                        // notify listener
                        if (controlListener != null) {
                            controlListener.onServiceAdded(parsed);
                        }
                    } else if (info.startsWith("remove=")) {
                        // Only the serviceId key of a remove message is used. If it is absent, -1
                        // is passed on.
                        ServiceInfo parsed = ServiceInfo.parse(info.substring(7));

                        int serviceId = parsed.getServiceId();
                        registry.unregister(serviceId);

                        // notify listener
                        if (controlListener != null) {
                            controlListener.onServiceRemoved(serviceId);
                        }
                    } else if (info.startsWith("dns=")) {
                        if (controlListener != null) {
                            controlListener.onDnsUpdate(info.substring(4));
                        }
                    }
                }
            } else {
                // if the queue is empty suspend the thread to recover
                try {
                    // Interruption is ignored. The loop ends only through shutdown.
                    sleep(200);
                } catch (InterruptedException ex1) {
                }
            }
        }
    }

    public final void shutdown() {
        // The loop sees this at its next check, after the current packet or sleep.
        stopped = true;
    }

    /**
     * Called from other threads. enqueue and dequeue share the instance lock.
     */
    public final synchronized void enqueue(Packet data) {
        incoming.addElement(data);
    }

    private synchronized Packet dequeue() {
        if (incoming.isEmpty()) {
            return null;
        }

        Packet packet = (Packet) incoming.elementAt(0);
        incoming.removeElement(packet);
        return packet;
    }

}

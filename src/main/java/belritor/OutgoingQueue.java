/*
 * A process-wide FIFO of outgoing packets shared through static synchronized methods; the serial
 * writer thread polls it, getting null when it is empty, and close empties it.
 */
package belritor;

import java.util.Vector;

public final class OutgoingQueue {
    private static Vector queue = new Vector(64);

    public static synchronized void enqueue(Packet packet) {
        queue.addElement(packet);
    }

    public static synchronized Packet dequeue() {
        if (queue.isEmpty()) {
            return null;
        }

        Packet packet = (Packet) queue.elementAt(0);
        queue.removeElement(packet);
        return packet;
    }

    public static synchronized void clear() {
        queue.removeAllElements();
    }
}

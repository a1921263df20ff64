package belritor;

import java.util.Vector;

/**
 * FIFO of bytes. Every public method locks the instance, so a multi-byte read is never interleaved
 * with a write.
 */
public final class ByteQueue {
    private Vector bytes;

    public ByteQueue(int bufferSize) {
        bytes = new Vector(4096);
    }

    public final synchronized void write(byte[] data) {
        for (byte element: data) {
            bytes.addElement(new Byte(element));
        }
    }

    private synchronized Byte readByte() {
        // check the queue isn't empty
        if (bytes.isEmpty()) {
            return null;
        }
        // if it has data then
        Byte value = (Byte) bytes.elementAt(0);
        // Byte compares by value, and the first equal element is element 0, so this removes the
        // head.
        bytes.removeElement(value);
        return value;
    }

    public final synchronized int size() {
        return bytes.size();
    }

    // fills the buffer from index 0; the start argument is not applied
    public final synchronized void read(byte[] buffer, int start, int length) {
        for (int i = 0; i < length; ++i) {
            buffer[i] = readByte();
        }
    }
}

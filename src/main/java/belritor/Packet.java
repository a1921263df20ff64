package belritor;

/**
 * Serial communication packet. Each packet is separated in two parts. The header
 * information indicates where this packet ship to and the payload. Each header
 * contains the service id, target channel and the length of the payload. Also indicates
 * whether this packet is a control packet or not.
 *
 *
 */
public final class Packet {
    private PacketHeader header;
    private byte[] payload;

    /**
     * The payload array is stored as given, and getPayload returns that same array, so changes by
     * either side show through.
     */
    public Packet(PacketHeader header, byte[] payload) {
        this.header = header;
        this.payload = payload;
    }

    public final PacketHeader getHeader() {
        return header;
    }

    public final byte[] getPayload() {
        return payload;
    }
}

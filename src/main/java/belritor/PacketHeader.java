package belritor;

/**
 * Transmission Packet Header. This class uniquely determines a packet
 * of a communication channel. Acts as a simple data wrapper.
 *
 */
public final class PacketHeader {

    /**
     * Packet header type. Communication packet or control packet.
     */
    private byte type;
    /**
     * Service Id to which the packet belongs to.
     */
    private int serviceId;
    /**
     * Connection channel within the target service id.
     */
    private int channel;
    /**
     * Length of the payload in bytes.
     */
    private long payloadLength;


    /**
     * Reads fixed offsets of a 15-character text header: type at 0, serviceId at 1-3, channel at
     * 4-6, payload length at 7-14. A field that cannot be parsed, for example because the array is
     * too short, becomes 0.
     */
    private PacketHeader(byte[] bytes) {
        type = parseType(bytes, 0, 1);
        serviceId = parseField(bytes, 1, 3);
        channel = parseField(bytes, 4, 3);
        payloadLength = parsePayloadLength(bytes, 7, 8);
    }

    /**
     * Constructor.
     * @param type Packet type (normal packet or control packet).
     * @param serviceId Service id the target packet belongs to.
     * @param channel Communication channel of the service id.
     * @param payloadLength The length of the payload of the packet.
     */
    public PacketHeader(byte type, int serviceId, int channel, long payloadLength) {
        this.type = type;
        this.serviceId = serviceId;
        this.channel = channel;
        this.payloadLength = payloadLength;
    }

    /**
     * Returns the packet type.
     * @return Packet type (normal packet or control packet).
     */
    public final byte getType() {
        return type;
    }

    /**
     * Returns the service id the packet belongs to.
     * @return Service id the packet belongs to.
     */
    public final int getServiceId() {
        return serviceId;
    }

    /**
     * Returns the communication channel of the packet.
     * @return Communication channel of the packet.
     */
    public final int getChannel() {
        return channel;
    }

    /**
     * Returns the length of the payload data.
     * It does not account for the length of the packet header.
     * @return Length of the payload data in bytes.
     */
    public final long getPayloadLength() {
        return payloadLength;
    }

    /**
     * Returns a serialized byte array of the class header itself.
     * @return Serialized class header.
     */
    public final byte[] toBytes() {
        // The header holds only digits, so it encodes as one byte per character in
        // ASCII-compatible charsets.
        return format(type, serviceId, channel, payloadLength).getBytes();
    }

    /**
     * Constructs a packet header from a provided byte array.
     * @param bytes The byte array of the serialized packet header.
     * @return The deserialized packet header.
     */
    public static PacketHeader parse(byte[] bytes) {
        return new PacketHeader(bytes);
    }

    /**
     * Pads the provided string with padding characters on the left side up
     * to a total width.
     * @param value The provided string to be padded.
     * @param width The total width of the string.
     * @param padding Padding to insert to until the width is exactly as the
     * width parameter.
     * @return Padded string.
     */
    private static String padLeft(String value, int width, String padding) {
        String result = value;
        // Pads only. A value longer than width is kept whole, which widens the header and shifts
        // the later fields.
        while (width - result.length() > 0) {
            result = padding + result;
        }
        return result;
    }

    /**
     * Formats the provided packet header elements to a serialized string.
     * @param type Packet type
     * @param serviceId Service id of the packet.
     * @param channel Channel of the service within the packet.
     * @param payloadLength Length of the payload in bytes.
     * @return A string representing the serialized packet header.
     */
    private static String format(byte type, int serviceId, int channel, long payloadLength) {
        // Example: type 1, serviceId 5, channel 12, length 300 gives "1"+"005"+"012"+"00000300" =
        // "100501200000300". A negative value such as -5 becomes "0-5", and parsing that field
        // back yields 0.
        String result = "";
        result += padLeft(String.valueOf(type), 1, "0");
        result += padLeft(String.valueOf(serviceId), 3, "0");
        result += padLeft(String.valueOf(channel), 3, "0");
        result += padLeft(String.valueOf(payloadLength), 8, "0");
        return result;
    }

    /**
     * Always reads characters 7 to 14. Leading zeros are accepted and surrounding spaces are
     * trimmed.
     */
    private static long parsePayloadLength(byte[] bytes, int position, int length) {
        long result = 0;
        try {
            result = Long.parseLong(new String(bytes).substring(7, 15).trim());
        } catch (Exception ex) {
            // error - return default
        }
        return result;
    }

    /**
     * Always reads 3 characters from position.
     */
    private static int parseField(byte[] bytes, int position, int length) {
        int result = 0;
        try {
            result = Integer.parseInt(new String(bytes).substring(position, position + 3).trim());
        } catch (Exception ex) {
            // error - return default
        }
        return result;
    }

    /**
     * Always reads the first character. The default 0 matches neither packet type the dispatcher
     * handles.
     */
    private static byte parseType(byte[] bytes, int position, int length) {
        byte result = 0;
        try {
            result = Byte.parseByte(new String(bytes).substring(0, 1).trim());
        } catch (Exception ex) {
            // error - return default
        }
        return result;
    }


    /**
     * Converts to a string representation of the packet header.
     * @return String representation of the packet header.
     */
    public final String toString() {
        return format(type, serviceId, channel, payloadLength);
    }
}

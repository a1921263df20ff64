package belritor;

/**
 * Interface that handles packets received over a serial connection.
 *
 */
public interface ServiceHandler {

    /**
     * Returns the Service id associated with this service handler.
     * @return Service id associated with this service handler.
     */
    int getServiceId();

    /**
     * Closes whatever connections the handler has pending and releases
     * all resources.
     */
    void close();

    /**
     * Process another packet according to application context.
     * @param packet to handle.
     */
    void handle(Packet packet);
}

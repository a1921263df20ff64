/*
 * Stand-in for the Java Communications API (javax.comm), which no package registry serves. It holds
 * only the members that belritor.SerialPortConnection calls; the event types are PureJavaComm's.
 */
package javax.comm;

public final class SerialPortEvent {
    public static final int DATA_AVAILABLE = purejavacomm.SerialPortEvent.DATA_AVAILABLE;
    public static final int OUTPUT_BUFFER_EMPTY = purejavacomm.SerialPortEvent.OUTPUT_BUFFER_EMPTY;
    public static final int CTS = purejavacomm.SerialPortEvent.CTS;
    public static final int DSR = purejavacomm.SerialPortEvent.DSR;
    public static final int RI = purejavacomm.SerialPortEvent.RI;
    public static final int CD = purejavacomm.SerialPortEvent.CD;
    public static final int OE = purejavacomm.SerialPortEvent.OE;
    public static final int PE = purejavacomm.SerialPortEvent.PE;
    public static final int FE = purejavacomm.SerialPortEvent.FE;
    public static final int BI = purejavacomm.SerialPortEvent.BI;

    private final int eventType;

    /**
     * Carries only the type; javax.comm's getOldValue and getNewValue are absent.
     */
    SerialPortEvent(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}

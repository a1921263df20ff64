/*
 * Stand-in for the Java Communications API (javax.comm), which no package registry serves: thrown
 * by SerialPort.setSerialPortParams when PureJavaComm refuses the settings.
 */
package javax.comm;

/**
 * Has no message constructor, unlike javax.comm's, so the refusal's reason is lost.
 */
public final class UnsupportedCommOperationException extends Exception {
}

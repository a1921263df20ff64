/*
 * Stand-in for the Java Communications API (javax.comm), which no package registry serves; its
 * SerialPort hands PureJavaComm's events on to this listener.
 */
package javax.comm;

import java.util.EventListener;

public interface SerialPortEventListener extends EventListener {
    void serialEvent(SerialPortEvent event);
}

/*
 * Stand-in for the Java Communications API (javax.comm), which no package registry serves: thrown
 * by CommPortIdentifier.open when PureJavaComm finds the port taken.
 */
package javax.comm;

/**
 * Lacks javax.comm's currentOwner field, so the port's holder is lost.
 */
public final class PortInUseException extends Exception {
}

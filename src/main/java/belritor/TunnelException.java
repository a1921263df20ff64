/*
 * A checked exception type that declares no fields or constructors of its own.
 */
package belritor;

public final class TunnelException extends Exception {
}

/*
 * Signals an unbound value; skips capturing a stack trace.
 */
package lisp.environment;

@SuppressWarnings("serial")
public final class NoSuchValueException
    extends Exception {
    
    public Throwable fillInStackTrace() {
        return this;
    }
}

/*
 * Thrown when no scope in the chain binds a symbol; carries that symbol and skips capturing a
 * stack trace.
 */
package lisp.environment;

import lisp.Symbol;

@SuppressWarnings("serial")
public final class NotBoundException
    extends Exception {

    private final Symbol symbol;

    public NotBoundException(Symbol symbol) {
        this.symbol = symbol;
    }

    public Symbol getUnboundSymbol() {
        return symbol;
    }

    public Throwable fillInStackTrace() {
        return this;
    }
}

/*
 * Predicate bound?: looks the symbol up in the caller's environment and answers t when the lookup
 * returns, nil when it throws NotBoundException.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Sexpression;
import lisp.Symbol;
import lisp.environment.Environment;
import lisp.environment.NotBoundException;

/**
 * Testet, ob ein Symbol einen Wert hat.
 */
public final class IsBound extends Predicate {

    /**
     * Einzige Instanz.
     */
    public IsBound() {
        super(0, 1);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment environment, Sexpression[] argument)
            throws CannotEvalException {
        Symbol symbol = getSymbol(argument, 0, false);
        try {
            // The value found is discarded; only whether at throws matters, and other exceptions
            // from at are not caught here.
            environment.at(symbol);
            return createBoolean(true);
        } catch (NotBoundException ex) {
            return createBoolean(false);
        }
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "bound?";
    }
}

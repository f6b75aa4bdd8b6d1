package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Löst einen Fehler aus.
 */
public final class Throw extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public Throw() {
        super(0, 2);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        // (throw (quote error) "message") fails like a built-in error, with the trace appended.
        throw new CannotEvalException(getSymbol(argument, 0, false),
                                      getSexpression(argument, 1));
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "throw";
    }
}

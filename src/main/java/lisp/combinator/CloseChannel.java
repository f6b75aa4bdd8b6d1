package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Schließt Kanäle. Waiting receivers wake up; values already buffered can still be received.
 */
public final class CloseChannel extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public CloseChannel() {
        super(0, 1);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        getChannel(argument, 0).close();
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "close-channel";
    }
}

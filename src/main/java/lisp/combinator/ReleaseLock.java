package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Lock;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Gibt Sperren frei: each call lets one waiting or later acquirer through.
 */
public final class ReleaseLock extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public ReleaseLock() {
        super(0, 1);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        if (!(argument[0] instanceof Lock)) {
            throw new CannotEvalException(createErrorMessage("lock", argument[0]));
        }
        ((Lock)argument[0]).release();
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "release-lock";
    }
}

package lisp.combinator;

import lisp.CannotEvalException;
import lisp.List;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Ermittelt den Rest einer Liste ohne ihr erstes Element.
 */
public final class Rest extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public Rest() {
        super(0, 1);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        // Nil is rejected; a one-element list gives nil.
        List list = getNonEmptyList(argument, 0);
        return list.rest();
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "rest";
    }
}

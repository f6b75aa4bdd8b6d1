package lisp.combinator;

import lisp.CannotEvalException;
import lisp.List;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Testet, ob ein Wert Element einer Liste ist.
 */
public final class IsMember extends Predicate {

    /**
     * Einzige Instanz.
     */
    public IsMember() {
        super(0, 2);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        Sexpression element = getSexpression(argument, 0);
        List list = getList(argument, 1);
        // Elements are compared as eq? compares them.
        return createBoolean(list != null && list.isMember(element) != null);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "member?";
    }
}

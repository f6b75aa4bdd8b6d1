/*
 * Lisp primitive reverse: takes one list and returns List.reverse of it, the same helper split
 * uses to restore order in its parts.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.List;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Kehrt die Reihenfolge einer Liste um.
 */
public final class Reverse extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public Reverse() {
        super(0, 1);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        List list = getList(argument, 0);
        // Elements go to List.reverse unchanged; this method inspects none of them.
        return List.reverse(list);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "reverse";
    }
}

/*
 * Predicate frozen?: takes one AssociativeContainer and returns t when its isFrozen reports true,
 * otherwise nil.
 */
package lisp.combinator;

import lisp.AssociativeContainer;
import lisp.CannotEvalException;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Testet, ob ein Feld oder Hash-Tabelle gesperrt ist.
 */
public final class IsFrozen extends Predicate {

    /**
     * Einzige Instanz.
     */
    public IsFrozen() {
        super(0, 1);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        AssociativeContainer ac = getAssociativeContainer(argument, 0);
        // put-hash-table-value checks the same flag before writing, so a t answer here means such
        // a write would be refused.
        return createBoolean(ac.isFrozen());
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "frozen?";
    }
}

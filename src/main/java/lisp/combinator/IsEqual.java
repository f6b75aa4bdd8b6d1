package lisp.combinator;

import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Testet zwei S-Expressions auf Gleichheit.
 */
public final class IsEqual extends Predicate {

    /**
     * Einzige Instanz.
     */
    public IsEqual() {
        super(0, 2);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument) {
        Sexpression s1 = getSexpression(argument, 0);
        Sexpression s2 = getSexpression(argument, 1);
        // Lists, numbers, strings and frozen containers compare by content, unfrozen containers
        // by identity.
        return createBoolean(s1 == null ? s2 == null : s1.equals(s2));
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "eq?";
    }
}

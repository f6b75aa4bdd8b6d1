package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Testet, ob ein Wert kleiner als ein anderer ist.
 */
public final class IsLess extends Predicate {

    /**
     * Einzige Instanz.
     */
    public IsLess() {
        super(0, 2);
    }

    /** {@inheritDoc} */
    @Override
    @SuppressWarnings("unchecked")
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        Comparable c1 = getComparable(argument, 0);
        Comparable c2 = getComparable(argument, 1);
        try {
            return createBoolean(c1.compareTo(c2) < 0);
        } catch (ClassCastException ex) {
            // Values of different types, such as a number and a string, have no order.
            throw new CannotEvalException("cannot compare " + c1 + " with "
                                          + c2 + " in " + this);
        }
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "less?";
    }
}

/*
 * Converts an array's dimension sizes into a Lisp list of rationals, one per dimension, in order.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.List;
import lisp.Rational;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Dimensionen eines Feldes.
 */
public final class ArrayDimensions extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public ArrayDimensions() {
        super(0, 1);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        int[] dimensions = getArray(argument, 0).getDimensions();
        // The same list make-array takes: (array-dimensions (make-array (quote (2 3)))) gives (2 3).
        List list = null;
        // Walking backwards and consing onto the front keeps dimension order: for {2, 3} it builds
        // (3), then (2 3).
        for (int index = dimensions.length - 1; index >= 0; --index) {
            list = new List(new Rational(dimensions[index]), list);
        }
        // An array with no dimensions gives nil, the empty list.
        return list;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "array-dimensions";
    }
}

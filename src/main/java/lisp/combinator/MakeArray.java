/*
 * Lisp primitive make-array: builds a new Array from its single list argument.
 */
package lisp.combinator;

import lisp.Array;
import lisp.CannotEvalException;
import lisp.List;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Erzeugung von Feldern.
 */
public final class MakeArray extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public MakeArray() {
        super(0, 1);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        // The list comes through getNonEmptyList and goes to the Array constructor as is; how its
        // elements are used, as contents or dimensions, is settled there.
        List list = getNonEmptyList(argument, 0);
        return new Array(list);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "make-array";
    }
}

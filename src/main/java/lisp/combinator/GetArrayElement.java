package lisp.combinator;

import lisp.Array;
import lisp.CannotEvalException;
import lisp.List;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Liest ein Element eines Feldes.
 */
public final class GetArrayElement extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public GetArrayElement() {
        super(0, 2);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        Array array = getArray(argument, 0);
        List subscripts = getList(argument, 1);
        // Subscripts outside the dimensions are an error, not nil.
        array.checkBounds(subscripts);
        return array.get(subscripts);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "get-array-element";
    }
}

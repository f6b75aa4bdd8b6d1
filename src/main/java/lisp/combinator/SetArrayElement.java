package lisp.combinator;

import lisp.Array;
import lisp.CannotEvalException;
import lisp.List;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Belegt ein Element eines Feldes.
 */
public final class SetArrayElement extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public SetArrayElement() {
        super(0, 3);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        Array array = getArray(argument, 0);
        List subscripts = getList(argument, 1);
        Sexpression value = getSexpression(argument, 2);

        if (array.isFrozen()) {
            throw new CannotEvalException(
                    "array " + array + " is frozen" + " in " + this);
        }

        array.checkBounds(subscripts);
        // A nil value empties the element. The value is returned, not the array.
        array.put(subscripts, value);
        return value;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "set-array-element";
    }
}

package lisp.combinator;

import lisp.Array;
import lisp.AssociativeContainer;
import lisp.CannotEvalException;
import lisp.RubyStyleObject;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Belegt einen Wert in einem Feld, einer Hash-Tabelle oder einer Instanz.
 */
public final class Assign extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public Assign() {
        super(0, 3);
    }

    /** {@inheritDoc} */
    @Override
    @SuppressWarnings("unchecked")
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        AssociativeContainer container = getAssociativeContainer(argument, 0);
        Sexpression key = getSexpression(argument, 1);
        Sexpression value = getSexpression(argument, 2);

        if (container.isFrozen()) {
            throw new CannotEvalException(container.getType() + " " + container
                                          + " is frozen in " + this);
        }

        // (assign array (quote (0 1)) v), (assign hash-table key v) and
        // (assign instance (quote slot) v); a nil value removes the entry.
        if (container instanceof Array) {
            ((Array) container).checkBounds(getList(argument, 1));
        } else if (container instanceof RubyStyleObject) {
            getSymbol(argument, 1, false);
        }

        try {
            container.put(key, value);
        } catch (IllegalArgumentException ex) {
            // A hash table refuses a mutable key.
            throw new CannotEvalException(ex.getMessage() + " in " + this);
        }

        return value;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "assign";
    }
}

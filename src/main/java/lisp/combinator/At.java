package lisp.combinator;

import lisp.Array;
import lisp.AssociativeContainer;
import lisp.CannotEvalException;
import lisp.List;
import lisp.RubyStyleObject;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Liest einen Wert aus einem Feld, einer Hash-Tabelle oder einer Instanz.
 */
public final class At extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public At() {
        super(0, 2);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        AssociativeContainer container = getAssociativeContainer(argument, 0);
        // The key is checked as assign checks it: subscripts of an array, a slot name of an
        // instance, any value for a hash table. An absent key gives nil.
        if (container instanceof Array) {
            ((Array) container).checkBounds(getList(argument, 1));
        } else if (container instanceof RubyStyleObject) {
            getSymbol(argument, 1, false);
        }
        return container.get(getSexpression(argument, 1));
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "at";
    }
}

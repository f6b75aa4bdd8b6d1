package lisp.combinator;

import lisp.CannotEvalException;
import lisp.List;
import lisp.Sexpression;
import lisp.Symbol;
import lisp.environment.Environment;

/**
 * Sucht in einer Assoziationsliste.
 */
public final class Assoc extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public Assoc() {
        super(0, 2);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        Symbol key = getSymbol(argument, 0, false);
        List alist = getList(argument, 1);
        if (alist == null) {
            return null;
        }

        // (assoc b ((a 1) (b 2))) gives (b 2); elements that are not lists headed by a symbol are
        // skipped.
        return alist.lookup(key);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "assoc";
    }
}

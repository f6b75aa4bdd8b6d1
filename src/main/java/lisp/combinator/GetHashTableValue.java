package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Liest einen Wert aus einer Hash-Tabelle.
 */
public final class GetHashTableValue extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public GetHashTableValue() {
        super(0, 2);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        // A key that is absent, or mutable and so never stored, gives nil.
        return getHashTable(argument, 0).get(getSexpression(argument, 1));
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "get-hash-table-value";
    }
}

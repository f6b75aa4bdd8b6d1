package lisp.combinator;

import lisp.Rational;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Hash-Wert einer S-Expression.
 */
public final class Hash extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public Hash() {
        super(0, 1);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument) {
        Sexpression sexpr = getSexpression(argument, 0);
        // Values that are eq? have the same hash; nil hashes to 0.
        return new Rational(sexpr == null ? 0 : sexpr.hashCode());
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "hash";
    }
}

/*
 * Lisp primitive numerator: reads a rational argument and wraps its numerator BigInteger in a new
 * integer Rational.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Rational;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Zähler einer rationalen Zahl.
 */
public final class Numerator extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public Numerator() {
        super(0, 1);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        Rational r = getRational(argument, 0);
        // The result is a new object, not the argument, even when the argument is already an
        // integer.
        return new Rational(r.getNumerator());
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "numerator";
    }
}

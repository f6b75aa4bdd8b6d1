/*
 * Lisp primitive quotient: divides the first rational by the second after refusing a zero divisor.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Rational;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Quotient zweier ganzer Zahlen.
 */
public final class Quotient extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public Quotient() {
        super(0, 2);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        Rational r1 = getRational(argument, 0);
        Rational r2 = getRational(argument, 1);
        // Zero is checked first because it has no multiplicative inverse.
        if (r2.isZero()) {
            throw new CannotEvalException("divide by zero");
        }

        // inv starts as 1/r2, times then multiplies it by r1 in place, and the product r1/r2 is
        // returned.
        Rational inv = r2.multiplicativeInverse();
        inv.times(r1);
        return inv;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "quotient";
    }
}

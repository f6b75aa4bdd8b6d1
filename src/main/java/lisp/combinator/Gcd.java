/*
 * Computes the greatest common divisor of two integer Rationals with BigInteger.gcd, so arguments
 * of any size work.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Rational;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Größter gemeinsamer Teiler zweier ganzer Zahlen.
 */
public final class Gcd extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public Gcd() {
        // Mask 0 and two parameters: both numbers arrive evaluated.
        super(0, 2);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        Rational r1 = getRational(argument, 0);
        Rational r2 = getRational(argument, 1);
        // Fractions such as 1/2 are refused here, so (gcd 1/2 4) fails; both arguments are checked
        // before bigIntegerValue is taken from either.
        if (!r1.isInteger() || !r2.isInteger()) {
            throw new CannotEvalException("argument must be an integer");
        }

        // Never negative: (gcd -12 18) gives 6, and (gcd 0 0) gives 0.
        return new Rational(
                r1.bigIntegerValue().gcd(r2.bigIntegerValue()));
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "gcd";
    }
}

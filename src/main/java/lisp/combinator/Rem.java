/*
 * Lisp primitive rem: computes the remainder r1 - t*r2, where t is r1/r2 passed through truncate.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Rational;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Rest der Division zweier ganzer Zahlen.
 */
public final class Rem extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public Rem() {
        super(0, 2);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        Rational r1 = getRational(argument, 0);
        Rational r2 = getRational(argument, 1);
        if (r2.isZero()) {
            throw new CannotEvalException("divide by zero");
        }

        // The steps change inv and minus in place: for 7 and 2, inv goes 1/2, 7/2, then 3 after
        // truncate, then 6, and minus becomes -6 + 7 = 1.
        Rational inv = r2.multiplicativeInverse();
        inv.times(r1);
        inv.truncate();
        inv.times(r2);

        Rational minus = inv.additiveInverse();
        minus.add(r1);
        return minus;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "rem";
    }
}

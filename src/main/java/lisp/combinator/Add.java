package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Rational;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Summe zweier Zahlen.
 */
public final class Add extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public Add() {
        super(0, 2);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        Rational r1 = getRational(argument, 0);
        Rational r2 = getRational(argument, 1);
        // add changes its receiver in place, so it works on a copy of r1.
        Rational sum = new Rational(r1);
        sum.add(r2);
        return sum;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "add";
    }
}

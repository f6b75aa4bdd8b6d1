/*
 * Lisp primitive lognot: returns the bitwise complement of its integer argument as a new Rational.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Rational;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Bitweise Negation einer ganzen Zahl.
 */
public final class LogNot extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public LogNot() {
        super(0, 1);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        Rational r = getRational(argument, 0);
        // BigInteger.not yields -r-1, so 5 becomes -6, -1 becomes 0 and 0 becomes -1.
        return new Rational(r.bigIntegerValue().not());
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "lognot";
    }
}

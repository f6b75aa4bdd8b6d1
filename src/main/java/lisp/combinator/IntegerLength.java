/*
 * Lisp primitive integer-length: converts the rational argument to a BigInteger and returns its
 * bit length as a new Rational.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Rational;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * <i>integer-length</i>.
 */
public final class IntegerLength extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public IntegerLength() {
        super(0, 1);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        Rational r = getRational(argument, 0);
        // bitLength leaves out the sign bit: 5 (binary 101) gives 3, 0 and -1 give 0, and -8 gives
        // 3.
        return new Rational(r.bigIntegerValue().bitLength());
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "integer-length";
    }
}

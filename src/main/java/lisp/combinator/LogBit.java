/*
 * Predicate logbit?: tests one bit of an integer, taking the bit index first and the integer
 * second.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Rational;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Testet Bits in einer ganzen Zahl.
 */
public final class LogBit extends Predicate {

    /**
     * Einzige Instanz.
     */
    public LogBit() {
        super(0, 2);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        Rational n = getRational(argument, 0);
        Rational r = getRational(argument, 1);

        // A negative index is refused here, where testBit would throw ArithmeticException.
        if (n.isNegative()) {
            throw new CannotEvalException("index must not be negative");
        }

        // testBit reads two's complement: for 5 (101) index 0 gives t and 1 gives nil; for -1
        // every index gives t.
        return createBoolean(
                r.bigIntegerValue().testBit(n.intValue()));
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "logbit?";
    }
}

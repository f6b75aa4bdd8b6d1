package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Rational;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Arithmetische Verschiebung einer ganzen Zahl.
 */
public final class Ash extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public Ash() {
        super(0, 2);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        // The number comes first, the count second.
        Rational r = getRational(argument, 0);
        Rational count = getRational(argument, 1);
        if (!r.isInteger() || !count.isInteger()) {
            throw new CannotEvalException("argument must be an integer");
        }

        // A negative count shifts right, rounding toward minus infinity: (ash -5 -1) gives -3.
        try {
            return new Rational(
                    r.bigIntegerValue().shiftLeft(count.intValue()));
        } catch (ArithmeticException e) {
            // BigInteger cannot hold the result of so long a shift.
            throw new CannotEvalException("shift count is out of range");
        }
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "ash";
    }
}

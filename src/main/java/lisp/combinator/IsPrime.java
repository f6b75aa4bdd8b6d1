/*
 * Predicate prime?: accepts only integers, answers nil for anything below 2, and otherwise runs
 * BigInteger's probabilistic primality test on the numerator.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Rational;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Testet, ob eine ganze Zahl prim ist.
 */
public final class IsPrime extends Predicate {

    private static final Rational TWO = new Rational(2L);

    /**
     * Certainty for {@link java.math.BigInteger#isProbablePrime(int)}.
     */
    private static final int CERTAINTY = 40;

    /**
     * Einzige Instanz.
     */
    public IsPrime() {
        super(0, 1);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        Rational rational = getRational(argument, 0);
        // A fraction such as 3/2 raises an error instead of answering nil.
        if (!rational.isInteger()) {
            throw new CannotEvalException("argument must be an integer");
        }

        // 0, 1 and all negatives return nil without reaching isProbablePrime.
        if (rational.compareTo(TWO) < 0) {
            return null;
        }

        // With certainty 40 a composite is reported prime with probability at most 2^-40; a real
        // prime always gives t.
        return createBoolean(rational.getNumerator().isProbablePrime(
                CERTAINTY));
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "prime?";
    }
}

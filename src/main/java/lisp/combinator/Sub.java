package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Rational;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Differenz zweier Zahlen.
 */
public final class Sub extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public Sub() {
        super(0, 2);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        Rational r1 = getRational(argument, 0);
        Rational r2 = getRational(argument, 1);
        // additiveInverse is a new value, so adding r1 to it leaves both arguments untouched.
        Rational difference = r2.additiveInverse();
        difference.add(r1);
        return difference;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "sub";
    }
}

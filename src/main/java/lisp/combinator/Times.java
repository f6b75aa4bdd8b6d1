package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Rational;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Produkt zweier Zahlen.
 */
public final class Times extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public Times() {
        super(0, 2);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        Rational r1 = getRational(argument, 0);
        Rational r2 = getRational(argument, 1);
        // times changes its receiver in place, so it works on a copy of r1.
        Rational product = new Rational(r1);
        product.times(r2);
        return product;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "times";
    }
}

package lisp.combinator;

import java.math.BigDecimal;
import java.math.RoundingMode;

import lisp.CannotEvalException;
import lisp.Rational;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Rundet eine Zahl auf eine Anzahl Nachkommastellen.
 */
public final class Approximate extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public Approximate() {
        super(0, 2);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        // The number comes first, the count of decimal places second.
        Rational r = getRational(argument, 0);
        Rational digits = getRational(argument, 1);
        if (!digits.isInteger() || digits.isNegative()) {
            throw new CannotEvalException("number of digits must be a non-negative integer");
        }

        // Halves round away from zero: (approximate 2/3 2) gives 67/100, (approximate -5/2 0)
        // gives -3.
        BigDecimal numerator = new BigDecimal(r.getNumerator());
        BigDecimal denominator = new BigDecimal(r.getDenominator());
        try {
            BigDecimal decimal = numerator.divide(denominator, digits.intValue(),
                                                  RoundingMode.HALF_UP);
            return new Rational(decimal.toPlainString());
        } catch (ArithmeticException e) {
            // BigDecimal cannot hold so many decimal places.
            throw new CannotEvalException("number of digits is out of range");
        }
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "approximate";
    }
}

/*
 * Lisp primitive modinv: returns the inverse of an integer a modulo a positive integer m, computed
 * with BigInteger.modInverse.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Rational;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Modulares Inverses einer ganzen Zahl.
 */
public final class ModInv extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public ModInv() {
        super(0, 2);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        Rational a = getRational(argument, 0);
        Rational m = getRational(argument, 1);

        // Zero and negative moduli are refused before modInverse is reached.
        if (m.isZero() || m.isNegative()) {
            throw new CannotEvalException("module must be greater than 0");
        }

        // 3 mod 7 gives 5, since 3*5 = 15 = 2*7+1; -3 mod 7 gives 2; 2 mod 4 throws and becomes
        // the not-coprime error.
        try {
            return new Rational(
                    a.bigIntegerValue().modInverse(m.bigIntegerValue()));
        } catch (ArithmeticException e) {
            throw new CannotEvalException("arguments are not coprime");
        }
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "modinv";
    }

}

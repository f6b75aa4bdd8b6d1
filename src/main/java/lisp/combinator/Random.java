package lisp.combinator;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import lisp.CannotEvalException;
import lisp.Rational;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Zufällige ganze Zahl.
 */
public final class Random extends TypeCheckCombinator {

    /**
     * Shared by all threads; SecureRandom is thread-safe.
     */
    private final SecureRandom random;

    /**
     * Einzige Instanz.
     *
     * @throws NoSuchAlgorithmException Wenn SHA1PRNG fehlt.
     * @throws NoSuchProviderException  Wenn der Provider SUN fehlt.
     */
    public Random() throws NoSuchAlgorithmException, NoSuchProviderException {
        super(0, 1);
        random = SecureRandom.getInstance("SHA1PRNG", "SUN");
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        Rational r = getRational(argument, 0);
        if (!r.isInteger() || r.isZero() || r.isNegative()) {
            throw new CannotEvalException("argument must be a positive integer");
        }

        // Draws numbers of n's bit length until one is below n, so every value in 0..n-1 is
        // equally likely; fewer than two draws are needed on average.
        BigInteger n = r.bigIntegerValue();
        BigInteger value;
        do {
            value = new BigInteger(n.bitLength(), random);
        } while (value.compareTo(n) >= 0);
        return new Rational(value);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "random";
    }
}

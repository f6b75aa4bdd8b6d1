/*
 * Lisp primitive make-channel: reads a capacity argument, converts it to int and returns a new
 * Channel with that capacity.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Channel;
import lisp.Rational;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Erstellt Kanäle.
 */
public final class MakeChannel extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public MakeChannel() {
        super(0, 1);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        Rational capacity = getRational(argument, 0);
        int intValue = capacity.intValue();
        // Negative capacities are refused; 0 passes through to the Channel constructor.
        if (intValue < 0) {
            throw new CannotEvalException(
                    "capacity must not be negative in make-channel");
        }

        // Each call builds its own channel; nothing is shared between calls.
        return new Channel(intValue);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "make-channel";
    }
}

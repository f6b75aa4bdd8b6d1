/*
 * Lisp primitive gensym: each call draws the next value of a shared counter and builds a symbol
 * named G followed by that number, zero-padded.
 */
package lisp.combinator;

import java.util.concurrent.atomic.AtomicLong;

import lisp.CannotEvalException;
import lisp.Sexpression;
import lisp.Symbol;
import lisp.environment.Environment;

/**
 * Vergabe eindeutiger Symbole.
 */
public final class Gensym extends TypeCheckCombinator {

    /**
     * Static and atomic, so all instances and threads share one sequence and no two calls draw the
     * same number.
     */
    @SuppressWarnings("SpellCheckingInspection")
    private static final AtomicLong counter = new AtomicLong();

    /**
     * Einzige Instanz.
     */
    public Gensym() {
        super(0, 0);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        StringBuilder sb = new StringBuilder();
        sb.append(counter.incrementAndGet());

        // Reversing, padding at the end and reversing again left-pads the digits to a multiple of
        // five: 7 gives G00007, and 123456 gives G0000123456.
        sb.reverse();
        while (sb.length() % 5 != 0) {
            sb.append('0');
        }

        sb.append('G');
        sb.reverse();
        return Symbol.createSymbol(sb.toString());
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "gensym";
    }
}

/*
 * Lisp primitive intern: takes one string argument and returns Symbol.createSymbol for its text,
 * the same factory gensym calls.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Chars;
import lisp.Sexpression;
import lisp.Symbol;
import lisp.environment.Environment;

/**
 * Internierung eines Strings.
 */
public final class Intern extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public Intern() {
        super(0, 1);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        Chars chars = getChars(argument, 0);
        // The text is taken verbatim, so interning the string G00007 yields a symbol with the same
        // name as the seventh gensym.
        return Symbol.createSymbol(chars.getString());
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "intern";
    }
}

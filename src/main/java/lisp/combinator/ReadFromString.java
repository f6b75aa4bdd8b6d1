package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Chars;
import lisp.Sexpression;
import lisp.environment.Environment;
import lisp.parser.Parser;

/**
 * Liest eine S-Expression aus einem String.
 */
public final class ReadFromString extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public ReadFromString() {
        super(0, 1);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment environment, Sexpression[] argument)
            throws CannotEvalException {
        // Only the first form is read. #. forms are evaluated in the caller's environment.
        Chars chars = getChars(argument, 0);
        Sexpression sexpression = new Parser(environment, chars.getString(), 0).getSexpression();
        // The parser answers null for a syntax error as for nil and ().
        if (sexpression == null && !chars.getString().matches("\\s*(nil|\\(\\s*\\))[\\s\\S]*")) {
            throw new CannotEvalException("syntax error in " + chars + " in " + this);
        }
        return sexpression;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "read-from-string";
    }
}

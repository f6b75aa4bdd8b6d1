package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Chars;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Schreibt jedes Wort eines Strings groß.
 */
public final class StringCapitalize extends StringCaseCombinator {

    /**
     * Einzige Instanz.
     */
    public StringCapitalize() {
        super(0, 1);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        char[] chars = getChars(argument, 0).getString().toCharArray();
        // A word is a run of letters and digits: "hello wORLD-2nd" gives "Hello World-2nd".
        boolean inWord = false;
        for (int index = 0; index < chars.length; ++index) {
            char ch = chars[index];
            chars[index] = inWord ? toLowerCase(ch) : toUpperCase(ch);
            inWord = Character.isLetterOrDigit(ch);
        }
        return new Chars(new String(chars));
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "string-capitalize";
    }
}

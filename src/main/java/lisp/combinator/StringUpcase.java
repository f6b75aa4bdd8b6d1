/*
 * Uppercases each character of a string through the toUpperCase inherited from
 * StringCaseCombinator and answers a new Chars.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Chars;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Wandelt einen String in Großschreibung.
 */
public final class StringUpcase extends StringCaseCombinator {

    /**
     * Einzige Instanz.
     */
    public StringUpcase() {
        // Mask 0, one argument: the string arrives evaluated.
        super(0, 1);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        // The array is a copy from toCharArray, so the argument keeps its case; each character
        // maps on its own, so the length stays the same.
        char[] chars = getChars(argument, 0).getString().toCharArray();
        for (int index = 0; index < chars.length; ++index) {
            chars[index] = toUpperCase(chars[index]);
        }
        return new Chars(new String(chars));
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "string-upcase";
    }
}

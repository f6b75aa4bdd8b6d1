package lisp.combinator;

import java.util.StringTokenizer;

import lisp.CannotEvalException;
import lisp.Chars;
import lisp.List;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Zerlegt einen String in Teile.
 */
public final class TokenizeString extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public TokenizeString() {
        super(0, 2);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        String string = getChars(argument, 0).getString();
        // Every character of the second string is a delimiter, and empty tokens are dropped:
        // (tokenize-string "a, b,,c" ", ") gives ("a" "b" "c").
        String delimiters = getChars(argument, 1).getString();
        StringTokenizer tokenizer = new StringTokenizer(string, delimiters, false);
        List tokens = null;
        while (tokenizer.hasMoreTokens()) {
            tokens = new List(new Chars(tokenizer.nextToken()), tokens);
        }
        return List.reverse(tokens);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "tokenize-string";
    }
}

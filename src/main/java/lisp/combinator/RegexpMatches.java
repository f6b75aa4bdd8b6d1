package lisp.combinator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import lisp.CannotEvalException;
import lisp.Chars;
import lisp.List;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Sucht alle Treffer eines regulären Ausdrucks in einem String.
 */
public final class RegexpMatches extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public RegexpMatches() {
        super(0, 2);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        // The expression comes first, in java.util.regex syntax: (regexp-matches "[0-9]+" "a1b22")
        // gives ("1" "22"), and no match gives nil.
        Chars regexp = getChars(argument, 0);
        String string = getChars(argument, 1).getString();
        Matcher matcher;
        try {
            matcher = Pattern.compile(regexp.getString()).matcher(string);
        } catch (PatternSyntaxException ex) {
            throw new CannotEvalException("malformed regular expression " + regexp
                                          + " in " + this);
        }
        List matches = null;
        while (matcher.find()) {
            matches = new List(new Chars(matcher.group()), matches);
        }
        return List.reverse(matches);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "regexp-matches";
    }
}

/*
 * Implements string-trim as a one-argument combinator. It type-checks the argument as a non-null
 * string and returns a new Chars holding that text with String.trim applied, so a null or
 * non-string argument fails before any trimming.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Chars;
import lisp.Sexpression;
import lisp.environment.Environment;

public final class StringTrim extends TypeCheckCombinator {
    
    public StringTrim() {
        super(0, 1);
    }
    
    @Override
	public Sexpression apply(Environment environment, Sexpression[] arguments) throws CannotEvalException {
        Chars chars = getChars(arguments, 0);
        return new Chars(chars.getString().trim());
    }
    
    @Override
	public String toString() {
        return "string-trim";
    }
}

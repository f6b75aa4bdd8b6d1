/*
 * Implements char-code: returns the numeric code of the first character of a string argument as a
 * Rational.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Chars;
import lisp.Rational;
import lisp.Sexpression;
import lisp.environment.Environment;

public final class CharCode extends TypeCheckCombinator
{
  public CharCode()
  {
    super(0,1);
  }

  public Sexpression apply(Environment e, Sexpression args[])
    throws CannotEvalException
  {
    Chars chars = getChars(args,0);
    String string = chars.getString();
    int length = string.length();
    // Without this check charAt(0) would throw. Only the first character counts, so "abc" gives
    // the code of 'a' and later characters are ignored.
    if(length == 0)
      {
        throw new CannotEvalException("empty string in char-code");
      }
    char ch = string.charAt(0);
    return new Rational(ch);
  }
  
  public String toString()
  {
    return "char-code";
  }
}

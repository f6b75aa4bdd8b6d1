/*
 * Turns an integer code from 0 to Character.MAX_VALUE into a string of one character.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Chars;
import lisp.Rational;
import lisp.Sexpression;
import lisp.environment.Environment;

public final class CodeChar extends TypeCheckCombinator
{
  public CodeChar()
  {
    super(0,1);
  }

  public Sexpression apply(Environment e, Sexpression args[])
    throws CannotEvalException
  {
    Rational r = getRational(args,0);
    // The inverse of char-code: one UTF-16 unit, so only integers from 0 to 65535 are accepted.
    if(!r.isInteger() || r.isNegative()
       || r.compareTo(new Rational(Character.MAX_VALUE)) > 0)
      {
        throw new CannotEvalException("no character for " + r + " in code-char");
      }
    // The range check above makes the cast to char exact: 65 gives the string "A", while 65536 or
    // 1/2 has already been rejected.
    return new Chars(String.valueOf((char) r.intValue()));
  }
  
  public String toString()
  {
    return "code-char";
  }
}

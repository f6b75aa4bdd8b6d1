/*
 * Implements floor: rounds a rational down to an integer by truncating a Rational built from the
 * argument, rather than the argument itself.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Rational;
import lisp.Sexpression;
import lisp.environment.Environment;

public final class Floor extends TypeCheckCombinator
{
  public Floor()
  {
    super(0,1);
  }

  public Sexpression apply(Environment e, Sexpression args[])
    throws CannotEvalException
  {
    Rational arg = getRational(args,0);
    Rational result = new Rational(arg);
    result.truncate();
    // Truncation moves toward zero, so negatives come out too high. -7/2 truncates to -3, which
    // exceeds -7/2, so one is subtracted to give -4; 7/2 truncates to 3 and stays.
    if(result.compareTo(arg) > 0)
      {
        // if truncation increased value of arg, decrement value
        result.add(new Rational(-1L));
      }
    return result;
  }
  
  public String toString()
  {
    return "floor";
  }
}

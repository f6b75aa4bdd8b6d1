/*
 * Implements denominator: returns the denominator of a rational argument as a new integer
 * Rational, so 3/4 gives 4.
 */
package lisp.combinator;

import java.math.BigInteger;

import lisp.CannotEvalException;
import lisp.Rational;
import lisp.Sexpression;
import lisp.environment.Environment;

public final class Denominator extends TypeCheckCombinator
{
  public Denominator()
  {
    super(0,1);
  }

  public Sexpression apply(Environment e, Sexpression args[])
    throws CannotEvalException
  {
    Rational x = getRational(args,0);
    BigInteger d = x.getDenominator();
    return new Rational(d);
  }

  public String toString()
  {
    return "denominator";
  }
}

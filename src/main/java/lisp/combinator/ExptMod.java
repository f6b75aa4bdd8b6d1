/*
 * Implements exptmod: computes x to the power y modulo z with BigInteger.modPow and returns the
 * result as a Rational.
 */
package lisp.combinator;

import java.math.BigInteger;

import lisp.CannotEvalException;
import lisp.Rational;
import lisp.Sexpression;
import lisp.environment.Environment;

public final class ExptMod extends TypeCheckCombinator
{
  public ExptMod()
  {
    super(0,3);
  }

  public Sexpression apply(Environment e, Sexpression args[])
    throws CannotEvalException
  {
    Rational x = getRational(args,0);
    Rational y = getRational(args,1);
    Rational z = getRational(args,2);
    // Checked up front because modPow throws ArithmeticException for a non-positive modulus, which
    // would otherwise be reported below as a coprimality error.
    if(z.isZero() || z.isNegative())
      {
        throw new CannotEvalException("module must be greater than 0");
      }
    try
      {
        BigInteger bx = x.bigIntegerValue();
        BigInteger by = y.bigIntegerValue();
        BigInteger bz = z.bigIntegerValue();
        return new Rational(bx.modPow(by,bz));
      }
    catch(ArithmeticException ae)
      {
        // modPow also throws when y is negative and x has no inverse mod z; for example 2 to the
        // -1 mod 4 lands here and is reported as not coprime.
        throw new CannotEvalException("arguments are not coprime");
      }
  }
  
  public String toString()
  {
    return "exptmod";
  }
}

package lisp;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * An exact rational, always normalized: reduced, denominator positive, zero as 0/1. add, times and
 * truncate change this object, so only freshly created rationals may be changed; the two inverses
 * return new objects.
 */
public final class Rational extends Constant implements Comparable <Rational>
{
   private BigInteger numerator;
   private BigInteger denominator;

   public Rational (final long value)
   {
      this (BigInteger.valueOf (value));
   }

   public Rational (final BigInteger value)
   {
      this.numerator = value;
      this.denominator = BigInteger.ONE;
   }

   public Rational (final Rational rational)
   {
      this.numerator = rational.numerator;
      this.denominator = rational.denominator;
   }

   /**
    * Takes integers, ratios like -7/2 and decimals with or without exponent like 1.5e-3.
    * @throws NumberFormatException for any other text, including a zero denominator
    */
   public Rational (final String text)
   {
      try
      {
         final int slash = text.indexOf ('/');
         if (slash >= 0)
         {
            this.numerator = new BigInteger (text.substring (0, slash));
            this.denominator = new BigInteger (text.substring (slash + 1));
            if (this.denominator.signum () == 0)
            {
               throw new NumberFormatException ("zero denominator in " + text);
            }
         }
         else
         {
            final BigDecimal decimal = new BigDecimal (text);
            final int scale = decimal.scale ();
            this.numerator = decimal.unscaledValue ();
            this.denominator = BigInteger.ONE;
            if (scale > 0)
            {
               this.denominator = BigInteger.TEN.pow (scale);
            }
            else if (scale < 0)
            {
               this.numerator = this.numerator.multiply (BigInteger.TEN.pow (-scale));
            }
         }
      }
      catch (final ArithmeticException exception)
      {
         throw new NumberFormatException (text);
      }

      this.normalize ();
   }

   private void normalize ()
   {
      if (this.denominator.signum () < 0)
      {
         this.numerator = this.numerator.negate ();
         this.denominator = this.denominator.negate ();
      }

      final BigInteger gcd = this.numerator.gcd (this.denominator);
      if (gcd.signum () != 0 && !gcd.equals (BigInteger.ONE))
      {
         this.numerator = this.numerator.divide (gcd);
         this.denominator = this.denominator.divide (gcd);
      }
   }

   public BigInteger getNumerator ()
   {
      return this.numerator;
   }

   public BigInteger getDenominator ()
   {
      return this.denominator;
   }

   /**
    * The value truncated toward zero.
    */
   public BigInteger bigIntegerValue ()
   {
      return this.numerator.divide (this.denominator);
   }

   /**
    * The value truncated toward zero and held within the int range, so that a count or index too
    * large for an int stays out of range instead of wrapping around.
    */
   public int intValue ()
   {
      final BigInteger value = this.bigIntegerValue ();
      return value.bitLength () < Integer.SIZE ? value.intValue () : value.signum () * Integer.MAX_VALUE;
   }

   public boolean isZero ()
   {
      return this.numerator.signum () == 0;
   }

   public boolean isNegative ()
   {
      return this.numerator.signum () < 0;
   }

   public boolean isInteger ()
   {
      return this.denominator.equals (BigInteger.ONE);
   }

   /**
    * Rounds this toward zero in place.
    */
   public void truncate ()
   {
      this.numerator = this.bigIntegerValue ();
      this.denominator = BigInteger.ONE;
   }

   /**
    * Adds to this in place.
    */
   public void add (final Rational rational)
   {
      final BigInteger numerator = this.numerator.multiply (rational.denominator).add (rational.numerator.multiply (this.denominator));
      this.denominator = this.denominator.multiply (rational.denominator);
      this.numerator = numerator;
      this.normalize ();
   }

   /**
    * Multiplies this in place.
    */
   public void times (final Rational rational)
   {
      this.numerator = this.numerator.multiply (rational.numerator);
      this.denominator = this.denominator.multiply (rational.denominator);
      this.normalize ();
   }

   /**
    * @throws ArithmeticException for zero
    */
   public Rational multiplicativeInverse ()
   {
      if (this.isZero ())
      {
         throw new ArithmeticException ("division by zero");
      }

      final Rational inverse = new Rational (this.denominator);
      inverse.denominator = this.numerator;
      inverse.normalize ();
      return inverse;
   }

   public Rational additiveInverse ()
   {
      final Rational inverse = new Rational (this.numerator.negate ());
      inverse.denominator = this.denominator;
      return inverse;
   }

   public int compareTo (final Rational rational)
   {
      return this.numerator.multiply (rational.denominator).compareTo (rational.numerator.multiply (this.denominator));
   }

   public String getType ()
   {
      return "number";
   }

   @Override
   public int hashCode ()
   {
      return this.numerator.hashCode () * 31 + this.denominator.hashCode ();
   }

   @Override
   public boolean equals (final Object object)
   {
      if (object instanceof Rational)
      {
         final Rational rational = (Rational) object;
         return this.numerator.equals (rational.numerator) && this.denominator.equals (rational.denominator);
      }

      return false;
   }

   @Override
   public String toString ()
   {
      if (this.isInteger ())
      {
         return this.numerator.toString ();
      }

      return this.numerator + "/" + this.denominator;
   }
}

package lisp;

import java.util.Comparator;

/**
 * A total order that does not depend on identity or hash order: nil first, then by type, numbers by
 * value and everything else by printed form. Printed forms end even for cyclic structure.
 */
final class SexpressionComparator implements Comparator <Sexpression>
{
   public int compare (final Sexpression sexpression1, final Sexpression sexpression2)
   {
      if (sexpression1 == null || sexpression2 == null)
      {
         return (sexpression1 == null ? 0 : 1) - (sexpression2 == null ? 0 : 1);
      }

      final int compare = sexpression1.getType ().compareTo (sexpression2.getType ());
      if (compare != 0)
      {
         return compare;
      }

      if (sexpression1 instanceof Rational && sexpression2 instanceof Rational)
      {
         return ((Rational) sexpression1).compareTo ((Rational) sexpression2);
      }

      return sexpression1.toString ().compareTo (sexpression2.toString ());
   }
}

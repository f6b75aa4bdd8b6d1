/*
 * Defines the common contract of mutable keyed containers (keyIterator, get, put, duplicate) plus
 * a freeze flag held under the inherited read-write lock. Equality is structural through
 * EqualityTest and printing goes through Formatter. hashCode follows the contents only after
 * freeze.
 */
package lisp;

import java.util.Iterator;

import lisp.equality.EqualityTest;
import lisp.formatter.Formatter;
import lisp.traversal.CalculateHashCode;
import lisp.traversal.Traversal;

public abstract class AssociativeContainer <K extends Sexpression> extends MutableConstant
{
   private boolean frozen;

   public final void freeze ()
   {
      this.lockExclusively ();
      this.frozen = true;
      this.unlockExclusively ();
   }

   public final boolean isFrozen ()
   {
      this.lockShared ();
      try
      {
         return this.frozen;
      }
      finally
      {
         this.unlockShared ();
      }
   }

   public abstract int size ();

   public abstract boolean hasComplexKeys ();

   public abstract Iterator <K> keyIterator ();

   public abstract Sexpression get (Object key);

   public abstract void put (K key, Sexpression value);

   public abstract AssociativeContainer <K> duplicate ();

   public abstract int metaHashCode ();

   /**
    * A frozen container hashes its contents by a CalculateHashCode traversal; an unfrozen one
    * falls back to the superclass hash.
    */
   @Override
   public final int hashCode ()
   {
      if (this.frozen)
      {
         final Traversal traversal = new Traversal (this);
         final CalculateHashCode hashcode = new CalculateHashCode ();
         traversal.accept (hashcode);
         return hashcode.getHashCode ();
      }
      else
      {
         return super.hashCode ();
      }
   }

   /**
    * Any Sexpression, not only another container, is handed to EqualityTest for a structural
    * comparison.
    */
   @Override
   public final boolean equals (final Object object)
   {
      if (this == object)
      {
         return true;
      }

      if (object instanceof Sexpression)
      {
         final Sexpression that = (Sexpression) object;
         final EqualityTest test = new EqualityTest ();
         return test.areEqual (this, that);
      }

      return false;
   }

   @Override
   public final String toString ()
   {
      final Formatter formatter = new Formatter ();
      formatter.format (this);
      return formatter.toString ();
   }
}

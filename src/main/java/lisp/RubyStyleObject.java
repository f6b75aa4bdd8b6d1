package lisp;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import lisp.formatter.Formattable;

/**
 * An instance of a SimpleClass with slots added and removed freely, keyed by symbol.
 */
public final class RubyStyleObject extends AssociativeContainer <Symbol> implements Formattable
{
   private final HashMap <Symbol, Sexpression> slots = new HashMap <> ();
   private volatile SimpleClass simpleclass;

   public RubyStyleObject (final SimpleClass simpleclass)
   {
      this.simpleclass = simpleclass;
   }

   public SimpleClass classOf ()
   {
      return this.simpleclass;
   }

   /**
    * The slots are kept.
    */
   public void changeClass (final SimpleClass simpleclass)
   {
      this.simpleclass = simpleclass;
   }

   public int size ()
   {
      this.lockShared ();
      try
      {
         return this.slots.size ();
      }
      finally
      {
         this.unlockShared ();
      }
   }

   public boolean hasComplexKeys ()
   {
      return false;
   }

   /**
    * A snapshot sorted by slot name, so printing is stable.
    */
   public Iterator <Symbol> keyIterator ()
   {
      final Symbol[] keys;
      this.lockShared ();
      try
      {
         keys = this.slots.keySet ().toArray (new Symbol [0]);
      }
      finally
      {
         this.unlockShared ();
      }

      Arrays.sort (keys, Comparator.comparing (Symbol::getName));
      return new ArrayIterator <> (keys);
   }

   public Sexpression get (final Object key)
   {
      this.lockShared ();
      try
      {
         return this.slots.get (key);
      }
      finally
      {
         this.unlockShared ();
      }
   }

   /**
    * A null value removes the slot.
    */
   public void put (final Symbol key, final Sexpression value)
   {
      this.lockExclusively ();
      try
      {
         if (value == null)
         {
            this.slots.remove (key);
            return;
         }

         this.slots.put (key, value);
      }
      finally
      {
         this.unlockExclusively ();
      }
   }

   /**
    * Returns the removed value, or null.
    */
   public Sexpression remove (final Symbol key)
   {
      this.lockExclusively ();
      try
      {
         return this.slots.remove (key);
      }
      finally
      {
         this.unlockExclusively ();
      }
   }

   /**
    * Shallow copy of the same class. The duplicate starts unfrozen.
    */
   public RubyStyleObject duplicate ()
   {
      this.lockShared ();
      try
      {
         final RubyStyleObject duplicate = new RubyStyleObject (this.simpleclass);
         duplicate.slots.putAll (this.slots);
         return duplicate;
      }
      finally
      {
         this.unlockShared ();
      }
   }

   /**
    * Depends only on the class, not on the slots.
    */
   public int metaHashCode ()
   {
      return System.identityHashCode (this.simpleclass);
   }

   public String getType ()
   {
      return "instance";
   }
}

/*
 * Maps s-expression keys to values in a HashMap guarded by the inherited read-write lock. It
 * refuses keys that the IsMutable traversal reports as mutable, since a key whose contents changed
 * could no longer be found by hash. Storing null removes a key. keyIterator returns a snapshot
 * sorted by SexpressionComparator, so the order does not depend on hashing.
 */
package lisp;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import lisp.formatter.Formattable;
import lisp.traversal.IsMutable;
import lisp.traversal.Traversal;
import lisp.traversal.Visitor;

public final class HashTable extends AssociativeContainer <Sexpression> implements Formattable
{
   private static final Visitor <Boolean> ismutable = new IsMutable ();

   private final HashMap <Sexpression, Sexpression> map = new HashMap <> ();

   /**
    * A null key counts as immutable, and a null traversal result is read as immutable too.
    */
   private static boolean isMutable (final Sexpression sexpression)
   {
      if (sexpression == null)
      {
         return false;
      }

      final Traversal traversal = new Traversal (sexpression);
      final Boolean mutable = traversal.accept (HashTable.ismutable);
      if (mutable == null)
      {
         return false;
      }

      return mutable.booleanValue ();
   }

   public int size ()
   {
      this.lockShared ();
      try
      {
         return this.map.size ();
      }
      finally
      {
         this.unlockShared ();
      }
   }

   public boolean hasComplexKeys ()
   {
      return true;
   }

   /**
    * Copies the keys under the shared lock and sorts them after releasing it, so later changes do
    * not affect the iterator.
    */
   public Iterator <Sexpression> keyIterator ()
   {
      int index = 0;
      final Sexpression[] keys;

      this.lockShared ();
      try
      {
         keys = new Sexpression [this.map.size ()];
         for (final Sexpression key : this.map.keySet ())
         {
            keys [index++] = key;
         }
      }
      finally
      {
         this.unlockShared ();
      }

      final SexpressionComparator comparator = new SexpressionComparator ();
      Arrays.sort (keys, comparator);
      return new ArrayIterator <> (keys);
   }

   /**
    * Non-Sexpression objects and mutable keys can never have been stored, so they answer null
    * without taking the lock; null itself is a usable key.
    */
   public Sexpression get (final Object object)
   {
      if (object != null && !(object instanceof Sexpression))
      {
         return null;
      }

      final Sexpression key = (Sexpression) object;
      if (HashTable.isMutable (key))
      {
         return null;
      }

      this.lockShared ();
      try
      {
         return this.map.get (key);
      }
      finally
      {
         this.unlockShared ();
      }
   }

   /**
    * Unlike get, a mutable key is an error here; a null key passes the check and is stored like
    * any other.
    */
   public void put (final Sexpression key, final Sexpression value)
   {
      if (HashTable.isMutable (key))
      {
         throw new IllegalArgumentException ("key " + key + " is mutable");
      }

      this.lockExclusively ();
      try
      {
         if (value == null)
         {
            this.map.remove (key);
            return;
         }

         this.map.put (key, value);
      }
      finally
      {
         this.unlockExclusively ();
      }
   }

   /**
    * The copy shares key and value objects with this table; only the mapping is new.
    */
   public HashTable duplicate ()
   {
      this.lockShared ();
      try
      {
         final HashTable duplicate = new HashTable ();
         duplicate.map.putAll (this.map);
         return duplicate;
      }
      finally
      {
         this.unlockShared ();
      }
   }

   public void clear ()
   {
      this.lockExclusively ();
      try
      {
         this.map.clear ();
      }
      finally
      {
         this.unlockExclusively ();
      }
   }

   /**
    * The same for every table, whatever its contents.
    */
   public int metaHashCode ()
   {
      return HashTable.class.hashCode ();
   }

   public String getType ()
   {
      return "hash-table";
   }
}

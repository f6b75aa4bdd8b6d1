/*
 * Stores a fixed-shape multi-dimensional array of s-expressions in one flat slot array and
 * addresses each element by a list of Rational subscripts. The constructor derives one stride per
 * dimension. getRowMajorIndex turns subscripts into a slot number with those strides, and
 * getSubscripts turns a slot number back into subscripts for keyIterator. The slots and the count
 * of non-null slots are guarded by the inherited read-write lock, while dimensions and strides
 * never change after construction. checkBounds validates subscripts, and get and put do no range
 * checks themselves.
 */
package lisp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import lisp.formatter.Formattable;

public final class Array extends AssociativeContainer <List> implements Formattable
{
   private final int[] dimensions;
   private final int[] products;
   private final Sexpression[] elements;
   /**
    * Number of non-null slots, kept in step by put and copied by duplicate.
    */
   private int size;

   /**
    * Each stride is the product of all earlier dimensions, so the first subscript varies fastest;
    * for dimensions [2, 3] the strides are [1, 2] and six slots are allocated.
    */
   public Array (final int[] dimensions)
   {
      this.dimensions = dimensions;
      this.products = new int [dimensions.length];
      int product = 1;
      for (int index = 0; index < dimensions.length; index++)
      {
         this.products [index] = product;
         product *= dimensions [index];
      }

      this.elements = new Sexpression [product];
   }

   public Array (final List dimensions) throws CannotEvalException
   {
      this (Array.toArray (dimensions));
   }

   /**
    * Rejects non-rationals, sizes of zero or below, and shapes whose element count exceeds
    * Integer.MAX_VALUE. An empty list yields no dimensions and therefore a single slot.
    */
   private static int[] toArray (final List list) throws CannotEvalException
   {
      final int length = List.length (list);
      final int[] array = new int [length];
      int index = 0;
      long size = 1;
      for (List remaining = list; remaining != null; )
      {
         final Sexpression element = remaining.first ();
         remaining = remaining.rest ();

         if (element instanceof Rational)
         { // ok
         }
         else
         {
            throw new CannotEvalException ("not a rational in make-array");
         }

         final Rational rational = (Rational) element;
         array [index] = rational.intValue ();
         if (array [index] <= 0)
         {
            throw new CannotEvalException ("dimension must be positive in make-array");
         }

         // The element count must fit an int, or the slots would be too few for the subscripts.
         size *= array [index];
         if (size > Integer.MAX_VALUE)
         {
            throw new CannotEvalException ("array is too large in make-array");
         }

         index++;
      }

      return array;
   }

   public int[] getDimensions ()
   { // no synchronization needed; dimensions is final
      return this.dimensions;
   }

   /**
    * Requires exactly one subscript per dimension, each from 0 to that dimension minus 1. A null
    * or non-Rational subscript raises NullPointerException or ClassCastException, which the second
    * catch reports as "subscript is not an integer"; the first catch passes this method's own
    * messages through unchanged.
    */
   public void checkBounds (List subscripts) throws CannotEvalException
   { // no synchronization needed; dimensions is final
      try
      {
         for (final int dimension : this.dimensions)
         {
            if (subscripts == null)
            {
               throw new CannotEvalException ("not enough subscripts, array dimensions are " + Arrays.toString (this.dimensions));
            }

            final Rational subscript = (Rational) subscripts.first ();
            subscripts = subscripts.rest ();

            final int index = subscript.intValue ();
            if (index < 0)
            {
               throw new CannotEvalException ("subscript is below 0");
            }

            if (index >= dimension)
            {
               throw new CannotEvalException ("subscript is out of bounds");
            }
         }

         if (subscripts != null)
         {
            throw new CannotEvalException ("too many subscripts");
         }
      }
      catch (final CannotEvalException e)
      {
         throw e;
      }
      catch (final Exception e)
      {
         throw new CannotEvalException ("subscript is not an integer");
      }
   }

   public int size ()
   {
      this.lockShared ();
      try
      {
         return this.size;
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
    * Returns a snapshot of the subscripts of every non-null slot in slot order. Within one call,
    * equal subscript values share a single Rational through the flyweights map.
    */
   public Iterator <List> keyIterator ()
   {
      final HashMap <Integer, Rational> flyweights = new HashMap <Integer, Rational> ();
      final ArrayList <List> keys = new ArrayList <List> (this.size); // not reliable

      this.lockShared ();
      try
      {
         for (int index = 0; index < this.elements.length; index++)
         {
            if (this.elements [index] != null)
            {
               keys.add (this.getSubscripts (index, flyweights));
            }
         }
      }
      finally
      {
         this.unlockShared ();
      }

      return keys.iterator ();
   }

   /**
    * Inverts the stride arithmetic by repeated division. For dimensions [2, 3] and slot 5: 5 % 2 =
    * 1, rest 2; then 2 % 3 = 2, rest 0. The list is built as (2 1) and reversed to (1 2).
    */
   private List getSubscripts (final int index, final HashMap <Integer, Rational> flyweights)
   {
      int rest = index;
      List subscripts = null;
      for (final int dimension : this.dimensions)
      {
         final Integer integer = rest % dimension;
         rest /= dimension;
         Rational subscript = flyweights.get (integer);
         if (subscript == null)
         {
            subscript = new Rational (integer.intValue ());
            flyweights.put (integer, subscript);
         }

         subscripts = new List (subscript, subscripts);
      }

      return List.reverse (subscripts);
   }

   /**
    * Any failure gives null, the same result as an empty slot: a key that is not a List, too few
    * or non-Rational subscripts, or a slot past the end.
    */
   public Sexpression get (final Object key)
   {
      try
      {
         final List subscripts = (List) key;
         final int index = this.getRowMajorIndex (subscripts);

         this.lockShared ();
         try
         {
            return this.elements [index];
         }
         finally
         {
            this.unlockShared ();
         }
      }
      catch (final Exception e)
      {
         return null;
      }
   }

   /**
    * Sums subscript times stride. Extra subscripts are ignored and none is range-checked, so the
    * result is only a valid position for subscripts that checkBounds accepts. With strides [1, 2],
    * (1 2) gives 1 + 4 = 5.
    */
   private int getRowMajorIndex (List subscripts) throws CannotEvalException
   { // no synchronization needed: readonly data
      int index = 0;
      for (int product : this.products)
      {
         final Rational subscript = (Rational) subscripts.first ();
         index += subscript.intValue () * product;
         subscripts = subscripts.rest ();
      }

      return index;
   }

   /**
    * Storing null clears a slot. size rises only when an empty slot gets a value and falls only
    * when a filled slot gets null, so replacing one value with another leaves it unchanged.
    */
   public void put (final List subscripts, final Sexpression value)
   {
      try
      {
         final int index = this.getRowMajorIndex (subscripts);
         this.lockExclusively ();
         try
         {
            if (this.elements [index] == null)
            {
               if (value != null)
               {
                  this.size++;
               }
            }
            else if (value == null)
            {
               this.size--;
            }

            this.elements [index] = value;
         }
         finally
         {
            this.unlockExclusively ();
         }
      }
      catch (final CannotEvalException e)
      { // invalid subscripts are ignored
      }
   }

   /**
    * Reuses the same dimensions array and copies the slot references under the shared lock, so
    * both arrays hold the same element objects.
    */
   public Array duplicate ()
   {
      final Array duplicate = new Array (this.dimensions);
      this.lockShared ();
      try
      {
         System.arraycopy (this.elements, 0, duplicate.elements, 0, this.elements.length);
         duplicate.size = this.size;
      }
      finally
      {
         this.unlockShared ();
      }

      return duplicate;
   }

   /**
    * Depends only on the shape, so equally shaped arrays share it whatever their contents.
    */
   public int metaHashCode ()
   {
      return Arrays.hashCode (this.dimensions);
   }

   public String getType ()
   {
      return "array";
   }
}

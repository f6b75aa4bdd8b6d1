/*
 * Walks an array from front to back through the Iterator interface, throwing
 * NoSuchElementException once every element has been returned.
 */
package lisp;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over an array that the caller no longer changes.
 */
final class ArrayIterator <T> implements Iterator <T>
{
   private final T[] array;
   /**
    * Starts at zero; next reads this slot and then advances it.
    */
   private int index;

   ArrayIterator (final T[] array)
   {
      this.array = array;
   }

   public boolean hasNext ()
   {
      return this.index < this.array.length;
   }

   public T next ()
   {
      if (this.index >= this.array.length)
      {
         throw new NoSuchElementException ();
      }

      return this.array [this.index++];
   }
}

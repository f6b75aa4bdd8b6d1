/*
 * Wraps a FutureJunction as a Lisp value of type future.
 */
package lisp;

import lisp.junction.FutureJunction;

/**
 * A future made by go.
 */
public final class Future extends FutureJunction
{
   public Future ()
   {
   }

   public String getType ()
   {
      return "future";
   }

   @Override
   public String toString ()
   {
      // Reading this #. form back throws an error instead of making a future.
      return "#.(throw (quote error) \"futures cannot be read or written\")";
   }
}

package lisp;

import lisp.junction.LockJunction;

/**
 * A lock made by make-lock.
 */
public final class Lock extends LockJunction
{
   /**
    * The lock starts released, so the first acquirer goes through.
    */
   public Lock ()
   {
      this.release ();
   }

   public String getType ()
   {
      return "lock";
   }

   /**
    * The printed form throws an error when it is read back.
    */
   @Override
   public String toString ()
   {
      return "#.(throw (quote error) \"locks cannot be read or written\")";
   }
}

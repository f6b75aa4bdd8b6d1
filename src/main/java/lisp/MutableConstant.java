/*
 * Gives each mutable constant its own reentrant read-write lock, taken shared by readers and
 * exclusively by writers. Subclasses pair every lock with its unlock, usually in a finally block.
 * A thread holding the shared lock must not request the exclusive one, because
 * ReentrantReadWriteLock does not upgrade.
 */
package lisp;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class MutableConstant extends Constant
{
   private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock ();

   protected MutableConstant ()
   {
   }

   protected final void lockShared ()
   {
      this.lock.readLock ().lock ();
   }

   protected final void unlockShared ()
   {
      this.lock.readLock ().unlock ();
   }

   protected final void lockExclusively ()
   {
      this.lock.writeLock ().lock ();
   }

   protected final void unlockExclusively ()
   {
      this.lock.writeLock ().unlock ();
   }
}

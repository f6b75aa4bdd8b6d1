/*
 * Evaluates one expression in one environment at most once and gives every caller the same result
 * through a shared AwaitValue. The first eval queues the evaluator and, on a passive queue, runs
 * the queued tasks on the calling thread, while later calls only wait. setStoppable must precede
 * the first eval, and stop fails the pending result so that waiting callers receive an error.
 */
package lisp;

import lisp.concurrent.RunnableQueue;
import lisp.concurrent.RunnableQueueFactory;
import lisp.concurrent.StoppableRunnableQueue;
import lisp.continuation.AwaitValue;
import lisp.environment.Environment;

public final class Closure
{
   private static final Symbol ERROR = Symbol.createSymbol ("error");
   private static final Chars EVALUATION_STOPPED = new Chars ("evaluation stopped");

   private final Environment environment;
   private final Sexpression sexpression;

   private RunnableQueue runnablequeue;
   /**
    * Created by the first eval or by stop; once it is set, no new evaluation is queued.
    */
   private AwaitValue awaitvalue;

   public Closure (final RunnableQueue runnablequeue, final Environment environment, final Sexpression sexpression)
   {
      this.runnablequeue = runnablequeue;
      this.environment = environment;
      this.sexpression = sexpression;
   }

   public Closure (final Environment environment, final Sexpression sexpression)
   {
      this (RunnableQueueFactory.getConcurrentRunnableQueue (), environment, sexpression);
   }

   /**
    * Wraps the queue so that stop can halt it; this is refused once evaluation has started.
    */
   public synchronized void setStoppable ()
   {
      if (this.awaitvalue != null)
      {
         throw new IllegalStateException ("already started");
      }

      this.runnablequeue = RunnableQueueFactory.stoppable (this.runnablequeue);
   }

   public Sexpression eval () throws CannotEvalException
   {
      // Only the caller that creates awaitvalue queues the work; the others just wait for its
      // value, outside the lock, so that stop is not held up meanwhile.
      final AwaitValue started;
      synchronized (this)
      {
         started = this.awaitvalue;
         if (started == null)
         {
            this.awaitvalue = new AwaitValue ();
         }
      }

      if (started != null)
      {
         return started.getValue ();
      }

      // A constant needs no evaluation, so its value is published at once.
      if (Constant.isConstant (this.sexpression))
      {
         this.awaitvalue.succeed (this.sexpression);
         return this.sexpression;
      }

      this.sexpression.enQueueEvaluator (this.runnablequeue, this.environment, this.awaitvalue, this.awaitvalue);
      // For a passive queue this thread polls and runs tasks itself until the value arrives or the
      // queue runs dry.
      if (this.runnablequeue.isPassive ())
      {
         try
         {
            while (this.awaitvalue.isWaiting ())
            {
               final Runnable runnable = this.runnablequeue.poll ();
               if (runnable == null)
               {
                  break;
               }

               runnable.run ();
            }
         }
         catch (final RuntimeException e)
         {
            // A runtime exception from a task ends the loop and is reported as the
            // evaluation-stopped error instead of escaping.
            this.awaitvalue.fail (Closure.ERROR, Closure.EVALUATION_STOPPED);
         }
      }

      return this.awaitvalue.getValue ();
   }

   /**
    * Stopping before any eval still creates and fails the AwaitValue, so a later eval gets that
    * failure without queuing anything.
    */
   public synchronized void stop ()
   {
      if (!(this.runnablequeue instanceof StoppableRunnableQueue))
      {
         throw new IllegalStateException ("not stoppable");
      }

      final StoppableRunnableQueue stoppablerunnablequeue = (StoppableRunnableQueue) this.runnablequeue;
      stoppablerunnablequeue.stop ();
      if (this.awaitvalue == null)
      {
         this.awaitvalue = new AwaitValue ();
      }

      this.awaitvalue.fail (Closure.ERROR, Closure.EVALUATION_STOPPED);
   }
}

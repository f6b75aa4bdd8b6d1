package lisp;

import lisp.concurrent.RunnableQueue;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;
import lisp.environment.Environment;
import lisp.evaluator.ConstantEvaluator;

/**
 * A value that evaluates to itself. equals and hashCode stay identity-based; value types override
 * them themselves.
 */
public abstract class Constant implements Sexpression
{
   protected Constant ()
   {
   }

   /**
    * nil counts as constant.
    */
   public static boolean isConstant (final Sexpression sexpression)
   {
      return sexpression == null || sexpression.isConstant ();
   }

   public boolean isConstant ()
   {
      return true;
   }

   public void enQueueEvaluator (final RunnableQueue runnablequeue, final Environment environment, final SuccessContinuation succeed, final FailureContinuation fail)
   {
      runnablequeue.add (new ConstantEvaluator (environment, this, succeed, fail));
   }
}

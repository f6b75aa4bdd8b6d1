package lisp;

import lisp.concurrent.RunnableQueue;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;
import lisp.environment.Environment;

/**
 * Every Lisp value; null stands for nil and the empty list.
 */
public interface Sexpression
{
   String getType ();

   /**
    * True for a value that evaluates to itself.
    */
   boolean isConstant ();

   /**
    * Queues the evaluation without computing inline; the queued work calls exactly one of succeed
    * or fail.
    */
   void enQueueEvaluator (RunnableQueue runnablequeue, Environment environment, SuccessContinuation succeed, FailureContinuation fail);
}

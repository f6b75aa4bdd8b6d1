/*
 * Implements eval in continuation-passing style. A constant argument goes straight to the success
 * continuation, and any other expression queues its own evaluator with the given environment and
 * both continuations.
 */
package lisp.combinator;

import lisp.Combinator;
import lisp.Sexpression;
import lisp.concurrent.RunnableQueue;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;
import lisp.environment.Environment;

public final class Eval extends Combinator
{
  public Eval()
  {
    super(0,1);
  }

  public void apply
    (RunnableQueue runnableQueue,
     Environment   environment,
     Sexpression   args[],
     SuccessContinuation succ,
     FailureContinuation fail)
  {
    Sexpression expression = args[0];
    if(isConstant(expression))
      {
        succ.succeed(expression);
        // Without this return a constant would also be queued for evaluation after already being
        // passed to succ.
        return;
      }
    expression.enQueueEvaluator(runnableQueue,environment,succ,fail);
  }

  @Override
  public String toString()
  {
    return "eval";
  }
}

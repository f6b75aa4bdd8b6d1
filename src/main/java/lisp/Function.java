/*
 * Declares what evaluation needs from anything callable: an arity check, a macro flag, whether
 * each argument position is passed unevaluated, and apply, which reports its result to the success
 * or failure continuation instead of returning it.
 */
package lisp;

import lisp.concurrent.RunnableQueue;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;
import lisp.environment.Environment;

public interface Function extends Sexpression
{
   boolean acceptsArgumentCount (int argumentcount);

   boolean isMacro ();

   boolean mustBeQuoted (int position);

   void apply (RunnableQueue runnablequeue, Environment environment, Sexpression[] arguments, SuccessContinuation succeed, FailureContinuation fail);
}

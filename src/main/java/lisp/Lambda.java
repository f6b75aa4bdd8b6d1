/*
 * Implements user-defined functions with a fixed parameter count whose arguments are all
 * evaluated. apply binds the arguments into a child environment and queues the compiled body
 * there, reporting through the given continuations.
 */
package lisp;

import lisp.concurrent.RunnableQueue;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;
import lisp.environment.Environment;

public final class Lambda extends ParameterizedBody implements Function
{
   public Lambda (final List parameters, final Sexpression body, final Sexpression compiledbody, final Environment environment)
   {
      super (parameters, body, compiledbody, environment);
   }

   @Override
   public boolean acceptsArgumentCount (final int argumentcount)
   {
      return this.parametercount == argumentcount;
   }

   @Override
   public boolean isMacro ()
   {
      return false;
   }

   @Override
   public boolean mustBeQuoted (final int position)
   {
      return false;
   }

   @Override
   public void apply (final RunnableQueue runnablequeue, final Environment environment, final Sexpression[] arguments, final SuccessContinuation succeed, final FailureContinuation fail)
   {
      // A constant body needs neither bindings nor evaluation, so its value is delivered at once.
      if (Constant.isConstant (this.compiledbody))
      {
         succeed.succeed (this.compiledbody);
         return;
      }

      final Environment child = this.bind (arguments);
      this.compiledbody.enQueueEvaluator (runnablequeue, child, succeed, fail);
   }

   @Override
   public String getType ()
   {
      return "lambda";
   }
}

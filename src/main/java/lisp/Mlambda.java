package lisp;

import lisp.concurrent.RunnableQueue;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;
import lisp.environment.Environment;

/**
 * Macro made by mlambda. Its one parameter is bound to the list of the argument forms, which are
 * not evaluated, and the caller evaluates the result in its own environment.
 */
public final class Mlambda extends ParameterizedBody implements Function
{
   public Mlambda (final List parameters, final Sexpression body, final Sexpression compiledbody, final Environment environment)
   {
      super (parameters, body, compiledbody, environment);
   }

   /**
    * Any number of forms is taken.
    */
   @Override
   public boolean acceptsArgumentCount (final int argumentcount)
   {
      return true;
   }

   @Override
   public boolean isMacro ()
   {
      return true;
   }

   @Override
   public boolean mustBeQuoted (final int position)
   {
      return true;
   }

   @Override
   public void apply (final RunnableQueue runnablequeue, final Environment environment, final Sexpression[] arguments, final SuccessContinuation succeed, final FailureContinuation fail)
   {
      if (Constant.isConstant (this.compiledbody))
      {
         succeed.succeed (this.compiledbody);
         return;
      }

      final Environment child = this.bind (new Sexpression [] { List.list (arguments) });
      this.compiledbody.enQueueEvaluator (runnablequeue, child, succeed, fail);
   }

   @Override
   public String getType ()
   {
      return "mlambda";
   }
}

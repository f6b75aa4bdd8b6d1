/*
 * Removes a method from a generic function and answers that method. Both arguments arrive
 * evaluated and are checked by the inherited getters before anything changes.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.GenericFunction;
import lisp.GuardedMethod;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Removes a method from a generic function.
 */
public final class RemoveMethod extends TypeCheckCombinator
{
  public RemoveMethod()
  {
    // Mask 0 quotes no position; the call takes two arguments.
    super(0,2);
  }

  public Sexpression apply(Environment e, Sexpression args[])
    throws CannotEvalException
  {
    GenericFunction genericFunction = getGenericFunction(args,0);
    GuardedMethod method = getMethod(args,1);
    genericFunction.removeMethod(method);
    // The result is the method itself, not the generic function.
    return method;
  }

  public String toString()
  {
    return "remove-method";
  }
}

/*
 * Implements body: reads its single argument as a ParameterizedBody and returns that object's
 * stored body expression as it is, without evaluating it.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.ParameterizedBody;
import lisp.Sexpression;
import lisp.environment.Environment;

public final class Body extends TypeCheckCombinator
{
  public Body()
  {
    super(0,1);
  }

  public Sexpression apply(Environment e, Sexpression args[])
    throws CannotEvalException
  {
    ParameterizedBody parameterizedBody = getParameterizedBody(args,0);
    return parameterizedBody.getBody();
  }

  public String toString()
  {
    return "body";
  }
}

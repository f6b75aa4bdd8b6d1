/*
 * Implements cons: builds a new List cell whose first element is the first argument and whose rest
 * is the second argument, read as a list.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.List;
import lisp.Sexpression;
import lisp.environment.Environment;

public final class Cons extends TypeCheckCombinator
{
  public Cons()
  {
    super(0,2);
  }

  public Sexpression apply(Environment e, Sexpression args[])
    throws CannotEvalException
  {
    Sexpression first = getSexpression(args,0);
    List rest = getList(args,1);
    return new List(first,rest);
  }

  @Override
  public String toString()
  {
    return "cons";
  }
}

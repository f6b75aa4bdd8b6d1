/*
 * Implements first: returns the first element of its list argument, which is fetched with
 * getNonEmptyList rather than the getList that cons uses.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.List;
import lisp.Sexpression;
import lisp.environment.Environment;

public final class First extends TypeCheckCombinator
{
  public First()
  {
    super(0,1);
  }

  public Sexpression apply(Environment e, Sexpression args[])
    throws CannotEvalException
  {
    List l = getNonEmptyList(args,0);
    return l.first();
  }

  @Override
  public String toString()
  {
    return "first";
  }
}

/*
 * Implements freeze: marks an AssociativeContainer as frozen and returns that same container.
 * clear-hash-table checks this state and refuses to clear a frozen table.
 */
package lisp.combinator;

import lisp.AssociativeContainer;
import lisp.CannotEvalException;
import lisp.Sexpression;
import lisp.environment.Environment;

public final class Freeze extends TypeCheckCombinator
{
  public Freeze()
  {
    super(0,1);
  }

  public Sexpression apply(Environment e, Sexpression args[])
    throws CannotEvalException
  {
    AssociativeContainer container = 
      getAssociativeContainer(args,0);
    container.freeze();
    return container;
  }

  public String toString()
  {
    return "freeze";
  }
}

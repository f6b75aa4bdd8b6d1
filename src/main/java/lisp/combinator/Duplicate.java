/*
 * Implements duplicate: accepts any AssociativeContainer and returns the result of asking that
 * container to duplicate itself.
 */
package lisp.combinator;

import lisp.AssociativeContainer;
import lisp.CannotEvalException;
import lisp.Sexpression;
import lisp.environment.Environment;

public final class Duplicate extends TypeCheckCombinator
{
  public Duplicate()
  {
    super(0,1);
  }

  public Sexpression apply(Environment e, Sexpression args[])
    throws CannotEvalException
  {
    AssociativeContainer container = 
      getAssociativeContainer(args,0);
    return container.duplicate();
  }
  
  public String toString()
  {
    return "duplicate";
  }
}

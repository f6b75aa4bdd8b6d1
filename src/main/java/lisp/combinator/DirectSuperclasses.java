/*
 * Implements direct-superclasses: reads its argument as a SimpleClass and returns whatever
 * Sexpression its getSuperclasses holds.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Sexpression;
import lisp.SimpleClass;
import lisp.environment.Environment;

public final class DirectSuperclasses extends TypeCheckCombinator
{
  public DirectSuperclasses()
  {
    super(0,1);
  }

  public Sexpression apply(Environment e, Sexpression args[])
    throws CannotEvalException
  {
    SimpleClass simpleClass = getClass(args,0);
    return simpleClass.getSuperclasses();
  }

  public String toString()
  {
    return "direct-superclasses";
  }
}

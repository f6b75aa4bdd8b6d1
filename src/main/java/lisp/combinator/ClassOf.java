/*
 * Implements class-of: reads its one argument as a RubyStyleObject and returns whatever that
 * object's classOf reports.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.RubyStyleObject;
import lisp.Sexpression;
import lisp.environment.Environment;

public final class ClassOf extends TypeCheckCombinator
{
  public ClassOf()
  {
    super(0,1);
  }

  public Sexpression apply(Environment e, Sexpression args[])
    throws CannotEvalException
  {
    RubyStyleObject object = getObject(args,0);
    return object.classOf();
  }

  public String toString()
  {
    return "class-of";
  }
}

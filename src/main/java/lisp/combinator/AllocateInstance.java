/*
 * Implements allocate-instance. It takes one class argument and returns a fresh RubyStyleObject of
 * that class, but only when the class reports itself allocatable.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.RubyStyleObject;
import lisp.Sexpression;
import lisp.SimpleClass;
import lisp.environment.Environment;

public final class AllocateInstance extends TypeCheckCombinator
{
  public AllocateInstance()
  {
    super(0,1);
  }

  public Sexpression apply(Environment e, Sexpression args[])
    throws CannotEvalException
  {
    SimpleClass simpleClass = getClass(args,0);
    // A class that is not allocatable is reported as a trait in the error, and no object is built
    // for it.
    if(simpleClass.isAllocatable())
      {
        return new RubyStyleObject(simpleClass);
      }
    else
      {
        throw new CannotEvalException
          ("cannot allocate instance of trait " + simpleClass.getClassName());
      }
  }
  
  public String toString()
  {
    return "allocate-instance";
  }
}

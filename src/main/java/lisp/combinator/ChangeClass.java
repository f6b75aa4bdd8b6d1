/*
 * Moves an existing instance to another class in place and returns that same instance. Frozen
 * instances and classes that cannot be allocated, that is traits, are refused before changeClass
 * is called, so a failed check leaves the instance untouched.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.RubyStyleObject;
import lisp.Sexpression;
import lisp.SimpleClass;
import lisp.environment.Environment;

/**
 * Gives an instance another class. Its slots are kept.
 */
public final class ChangeClass extends TypeCheckCombinator
{
  public ChangeClass()
  {
    // Two evaluated arguments: the instance first, then the class.
    super(0,2);
  }

  public Sexpression apply(Environment e, Sexpression args[])
    throws CannotEvalException
  {
    RubyStyleObject object = getObject(args,0);
    SimpleClass simpleClass = getClass(args,1);
    if(object.isFrozen())
      {
        throw new CannotEvalException
          ("instance " + object + " is frozen in " + this);
      }
    // As in allocate-instance, no instance may belong to a trait.
    if(simpleClass.isAllocatable() == false)
      {
        throw new CannotEvalException
          ("cannot change class of instance to trait " + simpleClass.getClassName());
      }
    object.changeClass(simpleClass);
    return object;
  }

  public String toString()
  {
    return "change-class";
  }
}

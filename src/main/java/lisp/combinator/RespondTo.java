package lisp.combinator;

import lisp.CannotEvalException;
import lisp.GenericFunction;
import lisp.GuardedMethod;
import lisp.List;
import lisp.RubyStyleObject;
import lisp.Sexpression;
import lisp.SimpleClass;
import lisp.environment.Environment;

/**
 * Tests whether a generic function has a method that accepts an instance as its first argument.
 * Guards are not evaluated.
 */
public final class RespondTo extends Predicate
{
  public RespondTo()
  {
    super(0,2);
  }

  public Sexpression apply(Environment e, Sexpression args[])
    throws CannotEvalException
  {
    // e.g. (respond-to? point draw)
    RubyStyleObject object = getObject(args,0);
    GenericFunction genericFunction = getGenericFunction(args,1);
    SimpleClass simpleClass = object.classOf();
    List methods = genericFunction.getMethods();
    while(methods != null)
      {
        GuardedMethod method = (GuardedMethod) methods.first();
        if(method != null && method.acceptsFirstArgumentOf(simpleClass))
          {
            return createBoolean(true);
          }
        methods = methods.rest();
      }
    return createBoolean(false);
  }

  public String toString()
  {
    return "respond-to?";
  }
}

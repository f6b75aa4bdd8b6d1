package lisp.combinator;

import lisp.CannotEvalException;
import lisp.RubyStyleObject;
import lisp.Sexpression;
import lisp.Symbol;
import lisp.environment.Environment;

/**
 * Tests whether a slot of an instance has a value.
 */
public final class IsSlotBound extends Predicate
{
  public IsSlotBound()
  {
    super(0,2);
  }

  public Sexpression apply(Environment e, Sexpression args[])
    throws CannotEvalException
  {
    RubyStyleObject object = getObject(args,0);
    Symbol slot = getSymbol(args,1,false);
    // Setting a slot to nil unbinds it, so a bound slot never holds nil.
    return createBoolean(object.get(slot) != null);
  }

  public String toString()
  {
    return "slot-bound?";
  }
}

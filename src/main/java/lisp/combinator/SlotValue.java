package lisp.combinator;

import lisp.CannotEvalException;
import lisp.RubyStyleObject;
import lisp.Sexpression;
import lisp.Symbol;
import lisp.environment.Environment;

/**
 * Reads a slot of an instance. An unbound slot reads as nil.
 */
public final class SlotValue extends TypeCheckCombinator
{
  public SlotValue()
  {
    super(0,2);
  }

  public Sexpression apply(Environment e, Sexpression args[])
    throws CannotEvalException
  {
    RubyStyleObject object = getObject(args,0);
    Symbol slot = getSymbol(args,1,false);
    return object.get(slot);
  }

  public String toString()
  {
    return "slot-value";
  }
}

package lisp.combinator;

import java.util.Iterator;

import lisp.CannotEvalException;
import lisp.List;
import lisp.RubyStyleObject;
import lisp.Sexpression;
import lisp.Symbol;
import lisp.environment.Environment;

/**
 * Lists the bound slots of an instance as ((slot value) ...), in the order of its keyIterator.
 */
public final class SlotValues extends TypeCheckCombinator
{
  public SlotValues()
  {
    super(0,1);
  }

  public Sexpression apply(Environment e, Sexpression args[])
    throws CannotEvalException
  {
    RubyStyleObject object = getObject(args,0);
    List result = null;
    Iterator<Symbol> slots = object.keyIterator();
    while(slots.hasNext())
      {
        Symbol slot = slots.next();
        result = List.acons(slot,object.get(slot),result);
      }
    return List.reverse(result);
  }

  public String toString()
  {
    return "slot-values";
  }
}

package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Defines a trait: a class that has no instances of its own and serves as a superclass and
 * specializer only.
 */
public final class DefTrait extends TypeCheckCombinator
{
  public DefTrait()
  {
    super(3,2);
  }

  public Sexpression apply(Environment e, Sexpression args[])
    throws CannotEvalException
  {
    // e.g. (deftrait <printable> ())
    return DefClass.define(this,e,args,false);
  }

  public String toString()
  {
    return "deftrait";
  }
}

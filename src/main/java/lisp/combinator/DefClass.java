package lisp.combinator;

import lisp.CannotEvalException;
import lisp.List;
import lisp.Sexpression;
import lisp.SimpleClass;
import lisp.Symbol;
import lisp.environment.Environment;
import lisp.environment.NotBoundException;
import lisp.trait.ValidationException;
import lisp.trait.ValidatorFactory;

/**
 * Defines a class with its direct superclasses and binds it to its name.
 */
public final class DefClass extends TypeCheckCombinator
{
  public DefClass()
  {
    super(3,2);
  }

  /**
   * (name (superclass*)), both unevaluated. Each superclass name must be bound to a class. The
   * class is bound only after the validator has accepted it. DefTrait shares this.
   */
  static SimpleClass define
    (TypeCheckCombinator combinator, Environment e, Sexpression args[],
     boolean allocatable)
    throws CannotEvalException
  {
    Symbol className = combinator.getSymbol(args,0,false);
    List names = combinator.getList(args,1);
    List superclasses = null;
    while(names != null)
      {
        Sexpression superclass = null;
        try
          {
            superclass = e.at((Symbol) names.first());
          }
        catch(ClassCastException ce)
          {
            superclass = names.first();
          }
        catch(NotBoundException ne)
          {
            superclass = names.first();
          }
        if(superclass instanceof SimpleClass == false)
          {
            throw new CannotEvalException
              (combinator.createErrorMessage("class",names.first()));
          }
        superclasses = new List(superclass,superclasses);
        names = names.rest();
      }
    SimpleClass simpleClass =
      new SimpleClass(className,List.reverse(superclasses),allocatable);
    try
      {
        ValidatorFactory.createValidator().validateClass(simpleClass);
      }
    catch(ValidationException ex)
      {
        throw new CannotEvalException(ex.getMessage());
      }
    e.add(true,className,simpleClass);
    return simpleClass;
  }

  public Sexpression apply(Environment e, Sexpression args[])
    throws CannotEvalException
  {
    // e.g. (defclass <point> (<shape> <printable>))
    return define(this,e,args,true);
  }

  public String toString()
  {
    return "defclass";
  }
}

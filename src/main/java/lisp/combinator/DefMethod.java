/*
 * Implements defmethod, which builds a GuardedMethod and adds it to the generic function bound to
 * the method name. apply reads the name and the specialized parameter list and makes sure a
 * GenericFunction is bound there, absorbing any existing Lambda or Combinator. It then splits the
 * parameters into names and class constraints, compiles the body against those names, and
 * validates the method before adding it. A failed validation becomes a CannotEvalException.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Combinator;
import lisp.GenericFunction;
import lisp.GuardedMethod;
import lisp.List;
import lisp.Sexpression;
import lisp.SimpleClass;
import lisp.Symbol;
import lisp.environment.Environment;
import lisp.environment.NotBoundException;
import lisp.trait.ValidationException;
import lisp.trait.Validator;
import lisp.trait.ValidatorFactory;

public final class DefMethod extends TypeCheckCombinator
{
  public DefMethod()
  {
    super(15,4);
  }

  /**
   * Returns the GenericFunction bound to methodName, or builds one. An unbound name counts as
   * absent, and an existing Lambda or Combinator is added to the new function. Any other bound
   * value is rejected, and the new function is bound under the same name with add(true, ...).
   */
  private static GenericFunction ensureGenericFunction
    (Environment e, Symbol methodName)
    throws CannotEvalException
  {
    Sexpression function = null;
    try
      {
        function = e.at(methodName);
      }
    catch(NotBoundException ex)
      {
        function = null;
      }
    if(function instanceof GenericFunction)
      {
        return (GenericFunction) function;
      }
    GenericFunction result = new GenericFunction(methodName);
    if(function instanceof lisp.Lambda)
      {
        // if there is already a Lambda of the same name, add it to the
        // generic function
        result.addLambda((lisp.Lambda) function);
      }
    else if(function instanceof Combinator)
      {
        // if there is already a Combinator of the same name, add it to the
        // generic function
        result.addCombinator((Combinator) function);
      }
    else if(function != null)
      {
        throw new CannotEvalException
          ("cannot convert " + function + " into a method");
      }
    e.add(true,methodName,result);
    return result;
  }

  /**
   * Consing each name onto result reverses them, so List.reverse restores source order: ((x
   * Object) y) gives (x y).
   */
  private static List getParameters(List p)
    throws CannotEvalException
  {
    List result = null;
    while(p != null)
      {
        Sexpression q = p.first();
        Symbol parameterName = getParameter(q);
        result = new List(parameterName,result);
        p = p.rest();
      }
    return List.reverse(result);
  }

  /**
   * A parameter is either a bare symbol or a list whose first element names it. Anything else,
   * such as a number or (3 Object), fails the cast and is reported as malformed.
   */
  private static Symbol getParameter(Sexpression p)
    throws CannotEvalException
  {
    try
      {
        if(p instanceof List)
          {
            List list = (List) p;
            return (Symbol) list.first();
          }
        else
          {
            return (Symbol) p;
          }
      }
    catch(ClassCastException e)
      {
        throw new CannotEvalException(p + " is not a well-formed specialized " +
                                      "parameter");
      }
  }

  /**
   * Fills one slot per parameter in the same order as getParameters, so index i of the array
   * matches the i-th parameter name.
   */
  private static SimpleClass[] getConstraints
    (Environment e, List l)
    throws CannotEvalException
  {
    SimpleClass result[] = new SimpleClass[List.length(l)];
    int i = 0;
    while(l != null)
      {
        Sexpression p = l.first();
        result[i] = getConstraint(e,p);
        l = l.rest();
        i++;
      }
    return result;
  }

  /**
   * A bare parameter has no constraint and yields null. For (x Object) the second element is
   * looked up and must be a SimpleClass. A missing second element, a non-symbol, an unbound symbol
   * or a non-class value all give the same malformed-parameter error.
   */
  private static SimpleClass getConstraint
    (Environment e, Sexpression p)
    throws CannotEvalException
  {
    try
      {
        if(p instanceof List == false)
          {
            return null;
          }
        List list = (List) p;
        list = list.rest();
        Symbol symbol = (Symbol) list.first();
        return (SimpleClass) e.at(symbol);
      }
    catch(NullPointerException ne)
      {
        throw new CannotEvalException
          (p + " is not a well-formed specialized parameter");
      }
    catch(ClassCastException ce)
      {
        throw new CannotEvalException
          (p + " is not a well-formed specialized parameter");
      }
    catch (NotBoundException ne)
      {
        throw new CannotEvalException
          (p + " is not a well-formed specialized parameter");
      }
  }

  public Sexpression apply(Environment e, Sexpression args[])
    throws CannotEvalException
  {
    // (defmethod name ((<param> <class>)*) guard body)

    // e.g.
    // (defmethod 1+
    //   ((x Object))
    //   (integer? x)
    //   (add x 1))

    // (defmethod 1+
    //   ((x <string>))
    //   (integer?
    //     (parse-number x))
    //   (1+
    //     (parse-number x)))
    
    Symbol methodName =
      getSymbol(args,0,false);
    List parameterList =
      getList(args,1);
    GenericFunction genericFunction =
      ensureGenericFunction(e,methodName);
    List parameterNames = getParameters(parameterList);
    SimpleClass classParameters[] =
      getConstraints(e,parameterList);
    // The guard is stored unevaluated, and only the body is compiled, against the parameter names
    // and the defining environment.
    Sexpression guard = args[2];
    Sexpression body = args[3];

    lisp.compiler.Compiler compiler =
      new lisp.compiler.Compiler(parameterNames,body,e);
    compiler.compile();
    Sexpression code = compiler.getResult();

    GuardedMethod method =
      new GuardedMethod
      (parameterNames,classParameters,guard,body,code,e);

    Validator validator = ValidatorFactory.createValidator();

    // Validation runs before addMethod, so a rejected method never joins the generic function.
    // However, ensureGenericFunction has already bound that function under the name by this point.
    try
      {
        validator.validateMethod(genericFunction,method);
        genericFunction.addMethod(method);
        return method;
      }
    catch(ValidationException ex)
      {
        throw new CannotEvalException(ex.getMessage());
      }
  }
  
  public String toString()
  {
    return "defmethod";
  }
}

package lisp;

import lisp.environment.Environment;

/**
 * Parameters with a body, its compiled form and the environment it was defined in. Equality is
 * identity, since TraceBuilder names a body by looking it up in its environment.
 */
public abstract class ParameterizedBody extends Constant
{
   private final List parameters;

   private final Sexpression body;

   protected final Sexpression compiledbody;

   private final Environment environment;

   protected final int parametercount;

   protected ParameterizedBody (final List parameters, final Sexpression body, final Sexpression compiledbody, final Environment environment)
   {
      this.parameters = parameters;
      this.body = body;
      this.compiledbody = compiledbody;
      this.environment = environment;
      this.parametercount = List.length (parameters);
   }

   /**
    * A child of the defining environment with the parameters bound to the arguments by position.
    */
   protected Environment bind (final Sexpression[] arguments)
   {
      return new Environment (this.environment, this.parameters, arguments);
   }

   public List getParameters ()
   {
      return this.parameters;
   }

   public Sexpression getBody ()
   {
      return this.body;
   }

   public Environment getEnvironment ()
   {
      return this.environment;
   }

   public int getParameterCount ()
   {
      return this.parametercount;
   }

   /**
    * For example #.(lambda (x) (cons x x)); read back, it is defined anew in the reader's
    * environment.
    */
   @Override
   public String toString ()
   {
      return "#." + List.list (Symbol.createSymbol (this.getType ()), this.parameters, this.body);
   }
}

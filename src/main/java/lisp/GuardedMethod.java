/*
 * Represents a method built on ParameterizedBody whose parameters may each be specialized on a
 * class, plus a guard expression. Classes are held through SimpleClassReference. When a
 * reference's get yields null, the method marks itself stale and from then on stops matching.
 * matches checks whole argument lists, and acceptsFirstArgumentOf checks only the first parameter.
 */
package lisp;

import lisp.environment.Environment;

public final class GuardedMethod extends ParameterizedBody
{
   /**
    * One entry per parameter, null where the parameter is unspecialized.
    */
   private final SimpleClassReference[] parameterclassreferences;

   private final Sexpression guard;

   /**
    * Volatile so that a stale mark set by one thread is seen by others; nothing here clears it.
    */
   private volatile boolean stale;

   /**
    * parameterclasses needs at least parametercount entries; a null entry leaves that parameter
    * unspecialized.
    */
   public GuardedMethod (final List parameters, final SimpleClass[] parameterclasses, final Sexpression guard, final Sexpression body, Sexpression compiledbody, final Environment environment) throws CannotEvalException
   {
      super (parameters, body, compiledbody, environment);
      this.guard = guard;
      this.parameterclassreferences = new SimpleClassReference [this.parametercount];

      for (int position = 0; position < this.parametercount; position++)
      {
         final SimpleClass parameterclass = parameterclasses [position];
         if (parameterclass != null)
         {
            this.parameterclassreferences [position] = new SimpleClassReference (parameterclass);
         }
      }
   }

   public boolean isStale ()
   {
      return this.stale;
   }

   /**
    * A method without parameters never accepts. An unspecialized first parameter accepts any
    * class. A vanished class marks the method stale and rejects.
    */
   public boolean acceptsFirstArgumentOf (final SimpleClass argumentclass)
   {
      if (this.parametercount == 0)
      {
         return false;
      }

      final SimpleClassReference parameterclassreference = this.parameterclassreferences [0];
      if (parameterclassreference == null)
      {
         return true;
      }

      final SimpleClass parameterclass = parameterclassreference.get ();
      if (parameterclass == null)
      {
         this.stale = true;
         return false;
      }

      return argumentclass.isCompatibleTo (parameterclass);
   }

   public Sexpression getGuard ()
   {
      return this.guard;
   }

   /**
    * Builds the list back to front and reverses it into parameter order, with null at
    * unspecialized positions; a method specialized only on its first parameter with class C yields
    * C then null. Returns null once the method is stale.
    */
   public List getSpezializers ()
   {
      if (this.stale)
      {
         return null;
      }

      List list = null;
      for (final SimpleClassReference parameterclassreference : this.parameterclassreferences)
      {
         if (parameterclassreference == null)
         {
            list = new List (null, list);
         }
         else
         {
            final SimpleClass parameterclass = parameterclassreference.get ();
            if (parameterclass == null)
            {
               this.stale = true;
               return null;
            }

            list = new List (parameterclass, list);
         }
      }

      return List.reverse (list);
   }

   /**
    * Unspecialized positions accept anything; specialized ones need a RubyStyleObject of a
    * compatible class. arguments must be no longer than the parameter list, because each position
    * indexes parameterclassreferences.
    */
   public boolean matches (final Sexpression[] arguments)
   {
      for (int position = 0; position < arguments.length; position++)
      {
         final SimpleClassReference parameterclassreference = this.parameterclassreferences [position];
         if (parameterclassreference != null)
         {
            final SimpleClass parameterclass = parameterclassreference.get ();
            if (parameterclass == null)
            {
               this.stale = true;
               return false;
            }

            final Sexpression argument = arguments [position];
            if (argument instanceof RubyStyleObject)
            { // ok
            }
            else
            {
               return false;
            }

            final RubyStyleObject argumentobject = (RubyStyleObject) argument;
            final SimpleClass argumentclass = argumentobject.classOf ();
            if (!argumentclass.isCompatibleTo (parameterclass))
            {
               return false;
            }
         }
      }

      return true;
   }

   @Override
   public String getType ()
   {
      return "method";
   }

   @Override
   public String toString ()
   {
      return "#.(throw (quote error) \"methods cannot be read or written\")";
   }
}

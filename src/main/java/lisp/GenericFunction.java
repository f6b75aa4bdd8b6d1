/*
 * Dispatches a call among guarded methods and fallback functions. apply gets from findMethods the
 * methods that match the arguments, most specific first. applyMethod evaluates each method's guard
 * with the arguments bound, runs the body of the first whose guard is non-nil, and otherwise moves
 * on to the next. When none remain, applyFunction calls the first merged lambda or combinator that
 * takes the argument count, or fails with an error. Both lists are guarded by this object's
 * monitor.
 */
package lisp;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Objects;

import lisp.concurrent.RunnableQueue;
import lisp.continuation.EvalValue;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;
import lisp.continuation.TraceBuilder;
import lisp.environment.Environment;

/**
 * Function made of guarded methods, plus the lambdas and combinators merged into it. A call runs
 * the most specific matching method whose guard holds, else the first merged function that takes
 * the argument count.
 */
public final class GenericFunction extends Constant implements Function
{
   /**
    * Tag of the failure raised when nothing applies.
    */
   private static final Symbol ERROR = Symbol.createSymbol ("error");

   private final Symbol name;

   /**
    * In definition order.
    */
   private final ArrayList <GuardedMethod> methods = new ArrayList <> ();

   /**
    * Lambdas and combinators, tried in the order they were added and only after every matching
    * method has been rejected.
    */
   private final ArrayList <Function> functions = new ArrayList <> ();

   public GenericFunction (final Symbol name)
   {
      this.name = name;
   }

   public Symbol getFunctionName ()
   {
      return this.name;
   }

   /**
    * A snapshot of the methods that are not stale, in definition order.
    */
   public synchronized List getMethods ()
   {
      // Walking backward while prepending yields a list in forward definition order; with no live
      // method the result is null.
      List list = null;
      for (int position = this.methods.size () - 1; position >= 0; position--)
      {
         final GuardedMethod method = this.methods.get (position);
         if (!method.isStale ())
         {
            list = new List (method, list);
         }
      }

      return list;
   }

   /**
    * A method with the same specializers and the same guard is a redefinition and replaces the
    * earlier one.
    */
   public synchronized void addMethod (final GuardedMethod method)
   {
      for (int position = 0; position < this.methods.size (); position++)
      {
         final GuardedMethod previous = this.methods.get (position);
         // Parameter count, specializers and guard must all be equal for a replacement, and the
         // new method takes over the earlier one's position.
         if (previous.getParameterCount () == method.getParameterCount () && Objects.equals (previous.getSpezializers (), method.getSpezializers ()) && Objects.equals (previous.getGuard (), method.getGuard ()))
         {
            this.methods.set (position, method);
            return;
         }
      }

      this.methods.add (method);
   }

   /**
    * Nothing happens if the method is not one of this function's.
    */
   public synchronized void removeMethod (final GuardedMethod method)
   {
      this.methods.remove (method);
   }

   public synchronized void addLambda (final Lambda lambda)
   {
      this.functions.add (lambda);
   }

   public synchronized void addCombinator (final Combinator combinator)
   {
      this.functions.add (combinator);
   }

   public void addGenericFunction (final GenericFunction function)
   {
      // Each method goes through addMethod, so one equal to a method already here replaces it
      // instead of being appended.
      for (List list = function.getMethods (); list != null; list = list.rest ())
      {
         this.addMethod ((GuardedMethod) list.first ());
      }

      final ArrayList <Function> functions;
      // The other function's list is copied under its own lock, and this lock is taken only
      // afterwards, so the two monitors are never held together.
      synchronized (function)
      {
         functions = new ArrayList <> (function.functions);
      }

      synchronized (this)
      {
         this.functions.addAll (functions);
      }
   }

   @Override
   public synchronized boolean acceptsArgumentCount (final int argumentcount)
   {
      for (final GuardedMethod method : this.methods)
      {
         // Only the count is checked here, not specializers or guards, so true does not promise
         // that a method will match at call time.
         if (method.getParameterCount () == argumentcount)
         {
            return true;
         }
      }

      return this.findFunction (argumentcount) != null;
   }

   @Override
   public boolean isMacro ()
   {
      return false;
   }

   @Override
   public boolean mustBeQuoted (final int position)
   {
      return false;
   }

   @Override
   public void apply (final RunnableQueue runnablequeue, final Environment environment, final Sexpression[] arguments, final SuccessContinuation succeed, final FailureContinuation fail)
   {
      this.applyMethod (this.findMethods (arguments), runnablequeue, environment, arguments, succeed, fail);
   }

   /**
    * Tries the first method: its guard is evaluated with the arguments bound, and if it is nil the
    * next method is tried.
    */
   private void applyMethod (final LinkedList <GuardedMethod> methods, final RunnableQueue runnablequeue, final Environment environment, final Sexpression[] arguments, final SuccessContinuation succeed, final FailureContinuation fail)
   {
      // The list is consumed as guards fail; a null poll means every candidate was rejected or
      // none matched.
      final GuardedMethod method = methods.poll ();
      if (method == null)
      {
         this.applyFunction (runnablequeue, environment, arguments, succeed, fail);
         return;
      }

      final Environment child = method.bind (arguments);
      final SuccessContinuation guarded = new SuccessContinuation ()
      {
         @Override
         public void succeed (final Sexpression value)
         {
            // A nil guard counts as false and hands the same remaining list to the next method.
            if (value == null)
            {
               GenericFunction.this.applyMethod (methods, runnablequeue, environment, arguments, succeed, fail);
            }
            else
            {
               // The compiled body is handed to an EvalValue with the child environment and the
               // caller's continuations.
               new EvalValue (runnablequeue, child, succeed, fail).succeed (method.compiledbody);
            }
         }

         @Override
         public SuccessContinuation getNext ()
         {
            return succeed;
         }
      };

      new EvalValue (runnablequeue, child, guarded, fail).succeed (method.getGuard ());
   }

   private void applyFunction (final RunnableQueue runnablequeue, final Environment environment, final Sexpression[] arguments, final SuccessContinuation succeed, final FailureContinuation fail)
   {
      final Function function;
      synchronized (this)
      {
         // findFunction reads the functions list, so the lookup runs under this lock, while the
         // call itself runs outside it.
         function = this.findFunction (arguments.length);
      }

      if (function != null)
      {
         function.apply (runnablequeue, environment, arguments, succeed, fail);
         return;
      }

      // The message ends with the function's name; the error tag, the message and succeed go to
      // the trace builder, and fail is then invoked.
      final TraceBuilder tracebuilder = new TraceBuilder (GenericFunction.ERROR, new Chars ("no applicable method in " + this.name), succeed);
      tracebuilder.build ();
      tracebuilder.invoke (fail);
   }

   private Function findFunction (final int argumentcount)
   {
      // The first match wins, so earlier-added functions shadow later ones that take the same
      // count.
      for (final Function function : this.functions)
      {
         if (function.acceptsArgumentCount (argumentcount))
         {
            return function;
         }
      }

      return null;
   }

   /**
    * The matching methods, most specific first; of the methods that no other is more specific
    * than, the earliest defined comes first.
    */
   private synchronized LinkedList <GuardedMethod> findMethods (final Sexpression[] arguments)
   {
      final LinkedList <GuardedMethod> candidates = new LinkedList <> ();
      for (final GuardedMethod method : this.methods)
      {
         if (method.getParameterCount () == arguments.length && method.matches (arguments))
         {
            candidates.add (method);
         }
      }

      final LinkedList <GuardedMethod> ordered = new LinkedList <> ();
      // Each round moves the earliest remaining candidate that no other candidate is more specific
      // than, then breaks before the loop can run over the changed list. For example, if A is
      // unspecialized at its only position and B is specialized there, B is more specific and is
      // ordered first even if A was defined earlier.
      while (!candidates.isEmpty ())
      {
         for (final GuardedMethod candidate : candidates)
         {
            if (candidates.stream ().noneMatch (other -> GenericFunction.isMoreSpecific (other, candidate)))
            {
               candidates.remove (candidate);
               ordered.add (candidate);
               break;
            }
         }
      }

      return ordered;
   }

   /**
    * True if every specializer of method1 is compatible to that of method2 (an unspecialized
    * position of method2 takes anything) and at least one differs.
    */
   private static boolean isMoreSpecific (final GuardedMethod method1, final GuardedMethod method2)
   {
      boolean differs = false;
      List specializers2 = method2.getSpezializers ();
      // The walk stops at the shorter specializer list; equal classes at a position neither decide
      // the result nor count as a difference.
      for (List specializers1 = method1.getSpezializers (); specializers1 != null && specializers2 != null; specializers1 = specializers1.rest (), specializers2 = specializers2.rest ())
      {
         final SimpleClass class1 = (SimpleClass) specializers1.first ();
         final SimpleClass class2 = (SimpleClass) specializers2.first ();
         if (class1 != class2)
         {
            // A null specializer in method2 takes anything, so method1 wins that position; a null
            // in method1 against a class in method2 makes method1 not more specific.
            if (class2 != null && (class1 == null || !class1.isCompatibleTo (class2)))
            {
               return false;
            }

            differs = true;
         }
      }

      return differs;
   }

   @Override
   public String getType ()
   {
      return "generic-function";
   }

   @Override
   public String toString ()
   {
      return this.name.getName ();
   }
}

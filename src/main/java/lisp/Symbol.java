package lisp;

import java.util.concurrent.ConcurrentHashMap;

import lisp.concurrent.RunnableQueue;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;
import lisp.continuation.TraceBuilder;
import lisp.environment.Environment;
import lisp.environment.NotBoundException;

/**
 * Symbols are interned: one instance per name, so they are compared by identity. The hash code is
 * never negative, since SymbolMap indexes its table with it.
 */
public final class Symbol implements Sexpression
{
   private static final ConcurrentHashMap <String, Symbol> symbols = new ConcurrentHashMap <> ();

   private final String name;

   private Symbol (final String name)
   {
      this.name = name;
   }

   public static Symbol createSymbol (final String name)
   {
      return Symbol.symbols.computeIfAbsent (name, Symbol::new);
   }

   public String getName ()
   {
      return this.name;
   }

   public String getType ()
   {
      return "symbol";
   }

   public boolean isConstant ()
   {
      return false;
   }

   /**
    * Looks the symbol up in the environment; an unbound symbol fails with error and a message
    * naming it.
    */
   public void enQueueEvaluator (final RunnableQueue runnablequeue, final Environment environment, final SuccessContinuation succeed, final FailureContinuation fail)
   {
      runnablequeue.add (() ->
      {
         final Sexpression value;
         try
         {
            value = environment.at (this);
         }
         catch (final NotBoundException exception)
         {
            // The trace names the calls that wait for this value, as in "unbound symbol x in f".
            final TraceBuilder tracebuilder = new TraceBuilder (Symbol.createSymbol ("error"), new Chars ("unbound symbol " + this.name), succeed);
            tracebuilder.build ();
            tracebuilder.invoke (fail);
            return;
         }

         succeed.succeed (value);
      });
   }

   @Override
   public int hashCode ()
   {
      return this.name.hashCode () & 0x7fffffff;
   }

   @Override
   public String toString ()
   {
      return this.name;
   }
}

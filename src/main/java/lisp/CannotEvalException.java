/*
 * Carries a Lisp-level throw as a Java exception: a tag symbol plus an s-expression payload. Plain
 * message strings are wrapped as Chars under the tag error.
 */
package lisp;

public class CannotEvalException extends Exception
{
   private final Symbol symbol;
   private final Sexpression sexpression;

   public CannotEvalException (final Symbol symbol, final Sexpression sexpression)
   {
      super ("throw " + symbol + " " + sexpression);
      this.symbol = symbol;
      this.sexpression = sexpression;
   }

   public CannotEvalException (final String message)
   {
      this (Symbol.createSymbol ("error"), message == null ? null : new Chars (message));
   }

   public final Symbol getSymbol ()
   {
      return this.symbol;
   }

   public final Sexpression getSexpression ()
   {
      return this.sexpression;
   }

   /**
    * Skips capturing the stack, so creating these exceptions is cheap and getStackTrace yields no
    * frames.
    */
   @Override
   public Throwable fillInStackTrace ()
   {
      return this;
   }
}

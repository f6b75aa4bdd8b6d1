/*
 * Describes built-in functions with a fixed parameter count and a bit mask that marks which
 * arguments are passed unevaluated. Bit n of quotemask covers position n, so a mask of 5 (binary
 * 101) quotes positions 0 and 2.
 */
package lisp;

public abstract class Combinator extends Constant implements Function
{
   private final int quotemask;
   private final int parametercount;

   protected Combinator (final int quotemask, final int parametercount)
   {
      this.quotemask = quotemask;
      this.parametercount = parametercount;
   }

   public final boolean hasQuotedParameters ()
   {
      return this.quotemask != 0;
   }

   public final int getParameterCount ()
   {
      return this.parametercount;
   }

   @Override
   public final boolean isMacro ()
   {
      return false;
   }

   @Override
   public final boolean mustBeQuoted (final int position)
   {
      return (this.quotemask >> position & 1) == 1;
   }

   @Override
   public final boolean acceptsArgumentCount (final int argumentcount)
   {
      // Only an exact count is accepted, so there are no optional or rest parameters.
      return this.parametercount == argumentcount;
   }

   @Override
   public final String getType ()
   {
      return "combinator";
   }
}

/*
 * Wraps a Java string as a self-evaluating string value. Its equality, hashing and ordering follow
 * the string's content, and it prints as a double-quoted literal.
 */
package lisp;

/**
 * An immutable string. It prints as a string literal with only the escapes the Scanner reads.
 */
public final class Chars extends Constant implements Comparable <Chars>
{
   private final String string;

   public Chars (final String string)
   {
      this.string = string;
   }

   public String getString ()
   {
      return this.string;
   }

   public String getType ()
   {
      return "string";
   }

   public int compareTo (final Chars chars)
   {
      return this.string.compareTo (chars.string);
   }

   @Override
   public int hashCode ()
   {
      return this.string.hashCode ();
   }

   @Override
   public boolean equals (final Object object)
   {
      // Any object that is not a Chars is unequal, including null, because instanceof is false for
      // null.
      if (object instanceof Chars)
      {
         return this.string.equals (((Chars) object).string);
      }

      return false;
   }

   @Override
   public String toString ()
   {
      final StringBuilder builder = new StringBuilder ();
      builder.append ('"');
      for (int i = 0; i < this.string.length (); i++)
      {
         final char c = this.string.charAt (i);
         // Escapes only backslash, double quote, newline and carriage return; every other
         // character, tabs and other control characters included, is copied unchanged, so a"b
         // prints as "a\"b".
         switch (c)
         {
         case '\\':
            builder.append ("\\\\");
            break;
         case '"':
            builder.append ("\\\"");
            break;
         case '\n':
            builder.append ("\\n");
            break;
         case '\r':
            builder.append ("\\r");
            break;
         default:
            builder.append (c);
         }
      }
      builder.append ('"');
      return builder.toString ();
   }
}

/*
 * Wraps a byte array as a constant s-expression whose equality and hash follow the array's
 * contents. Its printed form is a reader expression that base64-decodes back into the same bytes.
 */
package lisp;

import java.util.Arrays;
import java.util.Base64;

import lisp.formatter.Formattable;

public final class Bytes extends Constant implements Sexpression, Formattable
{
   private final byte[] bytearray;

   public Bytes (final byte[] bytearray)
   {
      this.bytearray = bytearray;
   }

   /**
    * Returns the wrapped array itself, so writes into it change this object's hash, equality and
    * printed form.
    */
   public byte[] getByteArray ()
   {
      return this.bytearray;
   }

   @Override
   public String getType ()
   {
      return "bytes";
   }

   @Override
   public int hashCode ()
   {
      return Arrays.hashCode (this.bytearray);
   }

   @Override
   public boolean equals (final Object object)
   {
      if (object == null)
      {
         return false;
      }

      if (object instanceof Bytes)
      {
         final Bytes bytes = (Bytes) object;
         return Arrays.equals (this.bytearray, bytes.bytearray);
      }

      return false;
   }

   /**
    * For bytes 1, 2, 3 this yields #.(base64-decode "AQID").
    */
   @Override
   public String toString ()
   {
      final StringBuilder builder = new StringBuilder ();
      final Base64.Encoder encoder = Base64.getEncoder ();
      builder.append ("#.(base64-decode \"");
      builder.append (encoder.encodeToString (this.bytearray));
      builder.append ("\")");
      return builder.toString ();
   }
}

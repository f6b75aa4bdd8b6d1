/*
 * Wraps a ChannelJunction built with the given capacity as a Lisp value of type channel.
 */
package lisp;

import lisp.junction.ChannelJunction;

/**
 * A channel made by make-channel.
 */
public final class Channel extends ChannelJunction
{
   public Channel (final int capacity)
   {
      super (capacity);
   }

   public String getType ()
   {
      return "channel";
   }

   @Override
   public String toString ()
   {
      // Reading this #. form back throws an error, so no channel is rebuilt from text.
      return "#.(throw (quote error) \"channels cannot be read or written\")";
   }
}

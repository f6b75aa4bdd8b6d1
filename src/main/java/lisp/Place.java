package lisp;

import java.util.StringTokenizer;

/**
 * The address of a place, host and port, compared by value.
 */
public final class Place extends Constant implements Comparable <Place>
{
   private final String host;
   private final int port;

   private Place (final String host, final int port)
   {
      this.host = host;
      this.port = port;
   }

   /**
    * Parses "host:port".
    * @throws java.util.NoSuchElementException when a part is missing
    * @throws NumberFormatException when the port is not a number
    */
   public static Place getInstance (final String name)
   {
      final StringTokenizer tokenizer = new StringTokenizer (name, ":");
      final String host = tokenizer.nextToken ();
      final int port = Integer.parseInt (tokenizer.nextToken ());
      return new Place (host, port);
   }

   public String getHost ()
   {
      return this.host;
   }

   public int getPort ()
   {
      return this.port;
   }

   public String getName ()
   {
      return this.host + ":" + this.port;
   }

   public String getType ()
   {
      return "place";
   }

   public int compareTo (final Place place)
   {
      final int compare = this.host.compareTo (place.host);
      if (compare != 0)
      {
         return compare;
      }

      return Integer.compare (this.port, place.port);
   }

   @Override
   public int hashCode ()
   {
      return this.host.hashCode () * 31 + this.port;
   }

   @Override
   public boolean equals (final Object object)
   {
      if (object instanceof Place)
      {
         final Place place = (Place) object;
         return this.host.equals (place.host) && this.port == place.port;
      }

      return false;
   }

   /**
    * Prints as a #. form that makes the place again when read.
    */
   @Override
   public String toString ()
   {
      return "#.(make-place " + new Chars (this.getName ()) + ")";
   }
}

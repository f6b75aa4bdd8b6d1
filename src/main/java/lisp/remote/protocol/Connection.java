/*
 * Frames messages over a TCP socket as a 4-byte length followed by a body of at most 524,288
 * bytes, and caches one outgoing connection per place. getInstance reuses a cached connection
 * whose last send is recent enough, otherwise it opens a new socket; createInstance wraps an
 * accepted socket that has no place. send marshals into memory first so the length is known before
 * anything is written, and receive reads one framed body and hands it to MessageFactory. Separate
 * locks let one thread send while another receives.
 */
package lisp.remote.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

import lisp.Chars;
import lisp.Combinator;
import lisp.Place;
import lisp.Symbol;

public final class Connection {

   /**
    * 512 * 1024 = 524,288 bytes; it bounds both marshalled outgoing bodies and the length accepted
    * on receive.
    */
   private static final int MESSAGE_SIZE = 512 * 1024;
   /**
    * 30,000 ms serves as both the socket read timeout and the cache age limit in canUse.
    */
   private static final int SOCKET_TIMEOUT = 30 * 1000;
   
   private static final Symbol ERROR = Symbol.createSymbol("error");
   private static final Chars EXCESSIVE_MESSAGE_SIZE = new Chars("excessive message size");

   private static final ConcurrentHashMap<Place,Connection> connectionsbyplace = new ConcurrentHashMap<Place,Connection>(32);

   private final Place place;
   private final Socket clientsocket;
   
   private final DataInputStream in;
   private final DataOutputStream out;

   private final Object sendlock;
   private final Object receivelock;
   
   /**
    * Set at construction and after each send, never on receive, so canUse judges age by sending
    * alone.
    */
   private volatile long lastuse;
   
   private Connection(Place place, Socket clientsocket) throws IOException {
      
      this.place = place;
      this.clientsocket = clientsocket;

      in = new DataInputStream(clientsocket.getInputStream());
      out = new DataOutputStream(clientsocket.getOutputStream());
      
      sendlock = new Object();
      receivelock = new Object();
      
      lastuse = System.currentTimeMillis();
   }

   public static Connection getInstance(Place place) throws IOException {

      Connection connection = connectionsbyplace.get(place);

      if (canUse(connection))
         return connection;

      String host = place.getHost();
      int port = place.getPort();
      
      Socket clientsocket = new Socket(host, port);
      
      clientsocket.setTcpNoDelay(true);
      clientsocket.setSoTimeout(SOCKET_TIMEOUT);

      connection = new Connection(place,clientsocket);
      
      // put replaces whatever entry the place had, including a stale one that canUse rejected.
      connectionsbyplace.put(place, connection);

      return connection;
   }
   
   // a cached connection is reused only if it was active within the socket timeout
   private static boolean canUse(Connection connection) {
      if (connection == null)
         return false;
      long now = System.currentTimeMillis();
      long age = now - connection.lastuse;
      return age < SOCKET_TIMEOUT;
   }
   
   public static Connection createInstance(Socket clientsocket) throws IOException {
      
      clientsocket.setTcpNoDelay(true);
      clientsocket.setSoTimeout(SOCKET_TIMEOUT);
      
      return new Connection(null, clientsocket);
   }
   
   private static OutgoingReply createErrorReply(OutgoingReply original) {
      IncomingCall call = original.getCall();
      return new OutgoingReply(call, ERROR, EXCESSIVE_MESSAGE_SIZE);
   }
   
   public void send(OutgoingMessage message) throws IOException {
      
      ByteArrayOutputStream byteout = new ByteArrayOutputStream();
      
      // The EOFException caught below is how this code learns the marshalled message passed the
      // size limit.
      LimitedOutputStream limitout = new LimitedOutputStream(byteout, MESSAGE_SIZE);
      
      DataOutputStream dataout = new DataOutputStream(limitout);
      
      try {
         
         message.marshal(dataout);
         dataout.flush();
         
      }
      catch(EOFException e) {
         
         // the message exceeded the size limit; a reply is replaced by an error reply
         if (!(message instanceof OutgoingReply))
            throw e;
           
         OutgoingReply replacementreply = createErrorReply((OutgoingReply)message);
         
         // A fresh buffer drops the partial bytes of the oversized message; the error reply is
         // written with no limit.
         byteout = new ByteArrayOutputStream();
         
         dataout = new DataOutputStream(byteout);
         
         replacementreply.marshal(dataout);
         
         dataout.flush();
      }
      
      byte[] body = byteout.toByteArray();
      
      // Writing length and body under one lock keeps frames from concurrent senders from
      // interleaving.
      synchronized(sendlock) {
         out.writeInt(body.length);
         out.write(body);
         out.flush();
      }
      
      lastuse = System.currentTimeMillis();
   }

  
   public Message receive(Protocol protocol, Collection<Combinator> combinators) throws IOException {
      
      byte[] body;
      
      synchronized(receivelock) {
         int length = in.readInt();
         
         // Lengths are checked before allocating, so a length of 600,000 fails here instead of
         // creating a large array.
         if (length <= 0)
            throw new IOException("corrupted message size: " + length);
         
         if (length > MESSAGE_SIZE)
            throw new IOException("excessive message size: " + length);
         
         body = new byte[length];
         in.readFully(body);
      }
      
      // Parsing happens outside the lock, so another thread can already read the next frame.
      MessageFactory factory = new MessageFactory(protocol, combinators, body);
      
      return factory.getMessage();
   }

   
   public void close() {
      
      // The two-argument remove only deletes the entry if it still maps to this connection, so
      // closing an old connection leaves a newer cached one in place.
      if (place != null)
         connectionsbyplace.remove(place, this);
      
      try {
         clientsocket.close();
      } catch (IOException ignore) { }
   }
}

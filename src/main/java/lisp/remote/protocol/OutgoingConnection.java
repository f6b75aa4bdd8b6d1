package lisp.remote.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ConcurrentHashMap;

import lisp.Chars;
import lisp.Place;
import lisp.Symbol;

/**
 * Outgoing connections to other places - client connections.
 * <p>
 * Facilitates connection reuse per place. If sending fails, the connection is closed and a new
 * one is created on next use.
 * <p>
 * Exposes send(message) to the outgoing world, which takes a message, marshals and sends the
 * message. A singular send abstraction.
 * <p>
 * Synchronizes on last use: It discards an instance and creates a new one if the connection has
 * aged beyond SOCKET_TIMEOUT.
 */
final class OutgoingConnection
{
    /**
     * The same 524288-byte limit IncomingConnection enforces on receipt, so a body built here is
     * never refused there for size.
     */
    private static final int MESSAGE_SIZE = 512*1024;
    /**
     * Used both as the read timeout and as the idle age after which a cached connection is
     * replaced.
     */
    private static final int SOCKET_TIMEOUT = 30*1000;

    // pre-allocated messages
    private static final Symbol ERROR = Symbol.createSymbol("error");
    private static final Chars EXCESSIVE_MESSAGE_SIZE = new Chars("excessive message size");

    /**
     * At most one cached connection per place, shared by all sending threads.
     */
    private static final ConcurrentHashMap<Place, OutgoingConnection> connectionsbyplace = new ConcurrentHashMap<Place, OutgoingConnection>(32);

    private final Place place;
    private final Socket clientsocket;
    private final DataOutputStream out;
    private final Object sendlock;

    private volatile long lastuse;

    /**
     * Set by the first successful send: a write that fails after it may only have found the
     * connection closed by the other side meanwhile.
     */
    private volatile boolean used;

    /**
     * Creates an instance of OutgoingConnection.
     * 
     * @param place
     * @param clientsocket
     * @throws IOException on I/O error
     */
    private OutgoingConnection(Place place, Socket clientsocket) throws IOException
    {
        this.place = place;
        this.clientsocket = clientsocket;
        out = new DataOutputStream(clientsocket.getOutputStream());
        sendlock = new Object();
        lastuse = System.currentTimeMillis();
    }

    /**
     * Finds or creates an instance of OutgoingConnection.
     * 
     * @param place
     * @return connection
     * @throws IOException on I/O error
     */
    static OutgoingConnection getInstance(Place place) throws IOException
    {
        OutgoingConnection connection = connectionsbyplace.get(place);
        if (connection != null)
        {
            if (connection.canUse())
            {
                return connection;
            }
            // An aged connection is closed and unregistered before a fresh socket is opened for
            // the place.
            connection.close();
        }

        String host = place.getHost();
        int port = place.getPort();
        Socket clientsocket = new Socket(host, port);
        // Nagle is off because each frame is written and flushed whole and should leave at once.
        clientsocket.setTcpNoDelay(true);
        clientsocket.setSoTimeout(SOCKET_TIMEOUT);
        connection = new OutgoingConnection(place, clientsocket);
        connectionsbyplace.put(place, connection);
        return connection;
    }

    /**
     * Returns true if this instance can be used.
     * Reuses the connection if it is not yet aged beyond SOCKET_TIMEOUT.
     * 
     * @return can use
     */
    private boolean canUse()
    {
        long now = System.currentTimeMillis();
        long age = now - lastuse;
        // Age is measured from the last successful send. Example: last send at t, now t+29999 ms:
        // reused; t+30000: replaced.
        return age < SOCKET_TIMEOUT;
    }

    /**
     * Response messages exceeding message size are replaced with an 'excessive message size' error.
     * 
     * @param message
     * @throws IOException
     */
    void send(OutgoingMessage message) throws IOException
    {
        // we marshal to the inmemory stream first; then send the result.
        ByteArrayOutputStream byteout = new ByteArrayOutputStream();
        // Marshalling to memory first gives the length prefix, and an oversized message never puts
        // a partial frame on the socket.
        LimitedOutputStream limitout = new LimitedOutputStream(byteout, MESSAGE_SIZE);
        DataOutputStream dataout = new DataOutputStream(limitout);
        try
        {
            message.marshal(dataout);
            dataout.flush();
        }
        catch (EOFException e)
        {
            // Only replies are replaced; an oversized call propagates the EOFException to the
            // caller.
            if (!(message instanceof OutgoingReply))
            {
                throw e;
            }
            // else: we have an outgoing reply thats too big; replace with error reply and send it
            OutgoingReply replacementreply = createErrorReply((OutgoingReply)message);
            // A fresh buffer without the limit; the partial bytes of the failed attempt are
            // dropped. The error reply keeps the call's id, so the remote can still match it.
            byteout = new ByteArrayOutputStream();
            dataout = new DataOutputStream(byteout);
            replacementreply.marshal(dataout);
            dataout.flush();
        }

        byte[] body = byteout.toByteArray();
        try
        {
            // The lock keeps the length and body of one frame contiguous when several threads send
            // on this shared connection.
            synchronized (sendlock)
            {
                out.writeInt(body.length);
                out.write(body);
                out.flush();
            }
            // Only a successful send refreshes the age checked by canUse.
            lastuse = System.currentTimeMillis();
            used = true;
        }
        catch (IOException e)
        {
            // A failed write closes and unregisters this connection, so the next getInstance opens
            // a new one. A reused connection gets the message sent once more on a new one.
            close();
            if (!used)
            {
                throw e;
            }
            getInstance(place).send(message);
        }
    }

    /**
     * Creates error reply for exceeding message size.
     * 
     * @param original
     * @return fake reply
     */
    private static OutgoingReply createErrorReply(OutgoingReply original)
    {
        IncomingCall call = original.getCall();
        return new OutgoingReply(call, ERROR, EXCESSIVE_MESSAGE_SIZE);
    }

    private void close()
    {
        // The two-argument remove drops the entry only while it still maps to this instance, so a
        // newer connection for the place stays.
        connectionsbyplace.remove(place, this);
        try
        {
            clientsocket.close();
        }
        catch (IOException ignore)
        {
        }
    }

}

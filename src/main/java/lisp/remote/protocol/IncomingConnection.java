package lisp.remote.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Collection;

import lisp.Combinator;

public final class IncomingConnection
{
    /**
     * Upper bound on a message body in bytes: 512*1024 = 524288. OutgoingConnection keeps its
     * bodies within the same limit.
     */
    private static final int MESSAGE_SIZE = 512*1024;
    private static final int SOCKET_TIMEOUT = 30*1000;

    private final Socket clientsocket;
    private final DataInputStream in;
    private final Object receivelock;

    /**
     * Creates an instance of IncomingConnection to read from.
     * 
     * @param clientsocket the socket to read from
     * @throws IOException on I/O error
     */
    public IncomingConnection(Socket clientsocket) throws IOException
    {
        // Reads block for at most 30000 ms, so a stalled peer makes receive throw
        // SocketTimeoutException instead of hanging.
        clientsocket.setSoTimeout(SOCKET_TIMEOUT);
        this.clientsocket = clientsocket;
        in = new DataInputStream(clientsocket.getInputStream());
        receivelock = new Object();
    }

    /**
     * Receive a message. Takes messagesize and allocates a buffer to read the full message.
     * 
     * The Protocol is passed as parameter because we need it, if unmarshalling a reply.
     * 
     * @param protocol
     * @param combinators
     * @return message object
     * @throws IOException
     */
    public Message receive(Protocol protocol, Collection<Combinator> combinators) throws IOException
    {
        byte[] body;
        // Holding the lock across the length and the body keeps concurrent receivers from
        // interleaving reads of one frame. Unmarshalling runs outside the lock.
        synchronized (receivelock)
        {
            // A frame is a 4-byte big-endian length followed by exactly that many body bytes.
            int length = in.readInt();
            if (length <= 0)
            {
                throw new IOException("corrupted message size: " + length);
            }
            // Checked before allocating, so a bogus length cannot force a huge array.
            if (length > MESSAGE_SIZE)
            {
                throw new IOException("excessive message size: " + length);
            }
            body = new byte[length];
            in.readFully(body);
        }
        MessageFactory factory = new MessageFactory(protocol, combinators, body);
        return factory.getMessage();
    }

    /**
     * Errors on close are ignored; the socket is discarded either way.
     */
    public void close()
    {
        try
        {
            clientsocket.close();
        }
        catch (IOException ignore)
        {
        }
    }

}

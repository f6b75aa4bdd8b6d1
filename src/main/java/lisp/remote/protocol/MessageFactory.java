package lisp.remote.protocol;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Collection;

import lisp.Combinator;

/**
 * Factory to create message objects (IncomingCall / IncomingReply) from bytes read from wire.
 */
final class MessageFactory
{
    private final Protocol protocol;
    private final Collection<Combinator> combinators;
    private final DataInputStream in;

    /**
     * The MessageFactory gets an array of bytes that represent the message proper -
     * not including the 4 bytes message size.
     * 
     * @param protocol
     * @param combinators
     * @param bytes
     */
    MessageFactory(Protocol protocol, Collection<Combinator> combinators, byte[] bytes)
    {
        this.protocol = protocol;
        this.combinators = combinators;
        in = new DataInputStream(new ByteArrayInputStream(bytes));
    }

    Message getMessage() throws IOException
    {
        // Peek at the type and rewind, because both unmarshal methods read the full header, type
        // included. ByteArrayInputStream ignores the mark limit, so rewinding always works.
        in.mark(4);
        int messagetype = in.readInt();
        in.reset();
        switch (messagetype)
        {
        case Message.TYPE_CALL:
            return IncomingCall.unmarshal(combinators, in);
        case Message.TYPE_REPLY:
            return IncomingReply.unmarshal(protocol, in);
        // Any type other than 1 or 2 rejects the message.
        default:
            throw new IOException("unknown message type " + messagetype);
        }
    }

}

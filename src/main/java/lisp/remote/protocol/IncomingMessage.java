package lisp.remote.protocol;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A message received from remote.
 */
public abstract class IncomingMessage extends Message
{

    /**
     * Reads the header written by OutgoingMessage.writeMessageHeader: the type, which must be the
     * expected one, and the id.
     * 
     * @param expectedtype
     * @param in
     * @return id
     * @throws IOException
     */
    static Long readMessageHeader(int expectedtype, DataInputStream in) throws IOException
    {
        int type = in.readInt();
        if (type != expectedtype)
        {
            throw new IOException("unexpected message type " + type);
        }
        return Long.valueOf(in.readLong());
    }

}

package lisp.remote.protocol;

import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Spy output stream to limit the size of messages.
 */
final class LimitedOutputStream extends OutputStream
{
    private final OutputStream out;
    private int remaining;

    /**
     * Creates a spy to enforce a limit to the message size.
     * 
     * @param out the output stream to intercept
     * @param limit the maximum number of bytes
     */
    LimitedOutputStream(OutputStream out, int limit)
    {
        this.out = out;
        remaining = limit;
    }

    /**
     * Only write(int) is overridden. The inherited bulk writes call it per byte, so every byte is
     * counted. The byte after limit bytes throws EOFException, which OutgoingConnection.send
     * catches.
     */
    @Override
    public void write(int b) throws IOException
    {
        if (remaining <= 0)
        {
            throw new EOFException("excessive message size");
        }
        out.write(b);
        remaining -= 1;
    }

}

/*
 * Base for messages sent out. writeMessageHeader writes an int type, then a long id, ahead of each
 * subclass's body.
 */
package lisp.remote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class OutgoingMessage extends Message
{

    public abstract void marshal(DataOutputStream out) throws IOException;

    final void writeMessageHeader(DataOutputStream out) throws IOException
    {
        int type = getType();
        long id = getId();
        out.writeInt(type);
        out.writeLong(id);
    }

}

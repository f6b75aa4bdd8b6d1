package lisp.remote.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import lisp.Chars;
import lisp.Combinator;
import lisp.Place;
import lisp.Sexpression;
import lisp.Symbol;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;

/**
 * A call received from remote. As the continuation of its evaluation it sends the reply to the
 * calling place.
 */
public final class IncomingCall extends IncomingMessage implements SuccessContinuation, FailureContinuation
{
    private static final Symbol ERROR = Symbol.createSymbol("error");
    private static final Logger logger = Logger.getLogger("lisp.remote.protocol.Protocol");

    private final Long id;
    private final Place caller;
    private final Sexpression expression;
    private final Marshaller marshaller;

    /**
     * Creates an instance of IncomingCall.
     * 
     * @param id
     * @param caller
     * @param expression
     * @param marshaller
     */
    private IncomingCall(Long id, Place caller, Sexpression expression, Marshaller marshaller)
    {
        this.id = id;
        this.caller = caller;
        this.expression = expression;
        this.marshaller = marshaller;
    }

    /**
     * Unmarshals an IncomingCall from a DataInputStream.
     * 
     * @param combinators the combinators that references in the call resolve to
     * @param in
     * @return call
     * @throws IOException
     */
    static IncomingCall unmarshal(Collection<Combinator> combinators, DataInputStream in) throws IOException
    {
        Long id = readMessageHeader(TYPE_CALL, in);
        Place caller = Place.getInstance(in.readUTF());
        Marshaller marshaller = new Marshaller(combinators);
        Sexpression expression = marshaller.readExpression(in);
        return new IncomingCall(id, caller, expression, marshaller);
    }

    @Override
    public int getType()
    {
        return Message.TYPE_CALL;
    }

    @Override
    public Long getId()
    {
        return id;
    }

    Marshaller getMarshaller()
    {
        return marshaller;
    }

    public Sexpression getExpression()
    {
        return expression;
    }

    @Override
    public void succeed(Sexpression value)
    {
        reply(null, value);
    }

    @Override
    public void fail(Symbol name, Sexpression value)
    {
        reply(name, value);
    }

    @Override
    public SuccessContinuation getNext()
    {
        return null;
    }

    /**
     * Sends the reply to the calling place. A value that cannot cross is replaced by an error
     * naming its type.
     */
    private void reply(Symbol symbol, Sexpression value)
    {
        try
        {
            OutgoingConnection connection = OutgoingConnection.getInstance(caller);
            try
            {
                connection.send(new OutgoingReply(this, symbol, value));
            }
            catch (NotSerializableException e)
            {
                connection.send(new OutgoingReply(this, ERROR, new Chars("cannot send " + e.getMessage())));
            }
        }
        catch (IOException e)
        {
            logger.log(Level.WARNING, "cannot reply to " + caller.getName(), e);
        }
    }

}

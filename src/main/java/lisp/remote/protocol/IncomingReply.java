/*
 * Represents a reply read from the wire. unmarshal reads the reply header and takes the matching
 * outgoing call out of the protocol by its id. It then reads a symbol and an expression, using
 * that call's marshaller for the expression.
 */
package lisp.remote.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import lisp.Chars;
import lisp.Sexpression;
import lisp.Symbol;

/**
 * A reply received from remote.
 */
public final class IncomingReply extends IncomingMessage
{
    private static final Symbol ERROR = Symbol.createSymbol("error");
    private static final Chars CANNOT_UNMARSHAL = new Chars("cannot unmarshal reply");
    private static final Logger logger = Logger.getLogger("lisp.remote.protocol.Protocol");

    private final OutgoingCall call;
    private final Symbol symbol;
    private final Sexpression expression;

    /**
     * Creates an instance of IncomingReply.
     * 
     * @param call
     * @param symbol
     * @param expression
     */
    private IncomingReply(OutgoingCall call, Symbol symbol, Sexpression expression)
    {
        this.call = call;
        this.symbol = symbol;
        this.expression = expression;
    }

    /**
     * Unmarshals an IncomingReply from a DataInputStream.
     * 
     * @param protocol
     * @param in
     * @return reply
     * @throws IOException
     */
    static IncomingReply unmarshal(Protocol protocol, DataInputStream in) throws IOException
    {
        Long id = readMessageHeader(TYPE_REPLY, in);
        // If removeCall finds no call for this id, the result is an IOException, so the whole
        // message is rejected.
        OutgoingCall call = protocol.removeCall(id);
        if (call == null)
        {
            throw new IOException("no call with id " + id);
        }
        // The expression is decoded with the marshaller of the call it answers, not with a shared
        // one.
        Marshaller marshaller = call.getMarshaller();
        try
        {
            Symbol symbol = Marshaller.readSymbol(in);
            Sexpression expression = marshaller.readExpression(in);
            return new IncomingReply(call, symbol, expression);
        }
        catch (IOException e)
        {
            logger.log(Level.WARNING, "cannot unmarshal", e);
            return new IncomingReply(call, ERROR, CANNOT_UNMARSHAL);
        }
    }

    @Override
    public int getType()
    {
        return Message.TYPE_REPLY;
    }

    @Override
    public Long getId()
    {
        // The id is not stored here; it is taken from the matched call.
        return call.getId();
    }

    public OutgoingCall getCall()
    {
        return call;
    }

    public Symbol getSymbol()
    {
        return symbol;
    }

    public Sexpression getExpression()
    {
        return expression;
    }

}

package lisp.remote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

import lisp.Sexpression;
import lisp.Symbol;

/**
 * A reply to be sent to remote.
 */
public final class OutgoingReply extends OutgoingMessage
{
    private final Symbol symbol;
    private final Sexpression expression;
    private final IncomingCall call;

    /**
     * Creates an instance of OutgoingReply.
     * 
     * @param call
     * @param symbol
     * @param expression
     */
    OutgoingReply(IncomingCall call, Symbol symbol, Sexpression expression)
    {
        this.call = call;
        this.symbol = symbol;
        this.expression = expression;
    }

    public IncomingCall getCall()
    {
        return call;
    }

    @Override
    public int getType()
    {
        return Message.TYPE_REPLY;
    }

    @Override
    public Long getId()
    {
        // A reply carries the id of the call it answers, which the remote uses to find its pending
        // call.
        return call.getId();
    }

    /**
     * Marshals an OutgoingReply to a DataOutputStream.
     * 
     * @param out
     * @throws IOException
     */
    @Override
    public void marshal(DataOutputStream out) throws IOException
    {
        // The order must mirror IncomingReply.unmarshal: header, symbol, then the expression
        // written with the call's marshaller.
        writeMessageHeader(out);
        Marshaller.writeSymbol(symbol, out);
        Marshaller marshaller = call.getMarshaller();
        marshaller.writeExpression(expression, out);
    }

}

package lisp.remote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

import lisp.Place;
import lisp.Sexpression;
import lisp.Symbol;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;

/**
 * A call to be sent to remote; waits for its reply with the continuations it completes.
 */
public final class OutgoingCall extends OutgoingMessage
{
    private final Long id;
    private final Place caller;
    private final Sexpression expression;
    private final Marshaller marshaller;
    private final SuccessContinuation succeed;
    private final FailureContinuation fail;

    /**
     * Creates an instance of OutgoingCall.
     * 
     * @param id
     * @param caller the place the reply is sent to
     * @param expression the expression to evaluate at remote
     * @param marshaller
     * @param succeed
     * @param fail
     */
    OutgoingCall(Long id, Place caller, Sexpression expression, Marshaller marshaller,
            SuccessContinuation succeed, FailureContinuation fail)
    {
        this.id = id;
        this.caller = caller;
        this.expression = expression;
        this.marshaller = marshaller;
        this.succeed = succeed;
        this.fail = fail;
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

    /**
     * Marshals an OutgoingCall to a DataOutputStream. The order must mirror IncomingCall.unmarshal.
     * 
     * @param out
     * @throws IOException
     */
    @Override
    public void marshal(DataOutputStream out) throws IOException
    {
        writeMessageHeader(out);
        out.writeUTF(caller.getName());
        marshaller.writeExpression(expression, out);
    }

    /**
     * Completes the call: a null symbol means success with the expression, otherwise the
     * failure named by symbol.
     * 
     * @param symbol
     * @param expression
     */
    public void complete(Symbol symbol, Sexpression expression)
    {
        if (symbol == null)
        {
            succeed.succeed(expression);
        }
        else
        {
            fail.fail(symbol, expression);
        }
    }

}

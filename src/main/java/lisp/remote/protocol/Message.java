package lisp.remote.protocol;

/**
 * On the wire every message starts with an int type (TYPE_CALL or TYPE_REPLY) and a long id.
 */
public abstract class Message
{

    /**
     * message-type distinguishes outgoing / incoming calls.
     */
    public static final int TYPE_CALL = 1;

    /**
     * message-type distinguishes outgoing / incoming replies.
     */
    public static final int TYPE_REPLY = 2;

    /**
     * Returns the type of the message.
     * 
     * @return type
     */
    public abstract int getType();

    public abstract Long getId();

}

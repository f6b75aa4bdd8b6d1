package lisp.trait;

/**
 * A ValidationException indicates, that a contract is violated.
 */
public final class ValidationException extends IllegalStateException
{

    /**
     * Constructs a ValidationException with the specified detail message.
     * The error message string s can later be retrieved by the Throwable.getMessage() method of class Throwable.
     * 
     * @param s the detail message. The detail message is saved for later retrieval by the Throwable.getMessage() method.
     */
    public ValidationException(String s)
    {
        // As an IllegalStateException it is unchecked, so validateClass and validateMethod throw
        // it without a throws clause.
        super(s);
    }

}

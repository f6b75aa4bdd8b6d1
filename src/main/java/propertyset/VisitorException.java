/*
 * Checked exception for visitor callbacks; ObjectStructure also uses it to wrap a
 * NoSuchElementException thrown inside its loop.
 */
package propertyset;

public
class VisitorException extends Exception {

    public VisitorException() {
        super();
    }

    public VisitorException(final String message) {
        super(message);
    }

    public VisitorException(final String message, final Throwable cause) {
        super(message,cause);
    }

    public VisitorException(final Throwable cause) {
        super(cause);
    }
}

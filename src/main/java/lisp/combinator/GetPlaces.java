/*
 * Returns the places known to the server as a Lisp list. Server.getInstance can throw IOException,
 * and that exception is reported as an evaluation error.
 */
package lisp.combinator;

import java.io.IOException;

import lisp.CannotEvalException;
import lisp.List;
import lisp.Place;
import lisp.Sexpression;
import lisp.environment.Environment;
import lisp.remote.server.Server;

/**
 * Liefert die Liste der bemerkten Orte.
 */
public final class GetPlaces extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public GetPlaces() {
        super(0, 0);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument)
            throws CannotEvalException {
        try {
            // The collection is copied into a Place array, and List.list turns that array into a
            // list in the same order.
            return List.list(Server.getInstance().getPlaces().toArray(new Place[0]));
        } catch (IOException ex) {
            throw new CannotEvalException(
                    "cannot start the server: " + ex.getMessage());
        }
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "get-places";
    }
}

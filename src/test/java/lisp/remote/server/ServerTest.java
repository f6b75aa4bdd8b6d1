/*
 * Runs remote evaluation over loopback between the process's own Server and a second Server whose
 * child environment differs from the shared one. Expressions go out with go and await-future;
 * values such as nested lists, places, bytes and frozen tables must come back equal, and a throw
 * there arrives here with its symbol and value. Unreachable or silent places fail with the symbol
 * error, and get-places lists a place until it stops. One test restarts the second Server and
 * stores the new one in the shared field.
 */
package lisp.remote.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.BindException;
import java.net.ServerSocket;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import lisp.CannotEvalException;
import lisp.Chars;
import lisp.Closure;
import lisp.HashTable;
import lisp.List;
import lisp.Place;
import lisp.Sexpression;
import lisp.Symbol;
import lisp.combinator.EnvironmentFactory;
import lisp.environment.Environment;
import lisp.parser.Parser;

/**
 * Two places on loopback: this process's Server (getInstance) and a second Server, "other".
 */
@Timeout(30)
class ServerTest
{
    private static final Environment environment = EnvironmentFactory.createEnvironment();
    private static Environment there;
    private static Server other;

    @BeforeAll
    static void startPlaces() throws Exception
    {
        // Set before the first getInstance call, so the process's Server starts with this place
        // and these settings.
        System.setProperty(Server.PLACE_PROPERTY, "127.0.0.1:17700");
        System.setProperty("lisp.remote.broadcast", "127.255.255.255:17701");
        System.setProperty("lisp.remote.timeout", "2000");
        Server.getInstance();
        // Only the other place binds "here".
        there = new Environment(environment);
        there.add(false, Symbol.createSymbol("here"), new Chars("other"));
        other = new Server(Place.getInstance("127.0.0.1:17702"), there);
        other.start();
    }

    @AfterAll
    static void stopOther()
    {
        other.stop();
    }

    private static Sexpression eval(String text) throws CannotEvalException
    {
        return new Closure(environment, new Parser(environment, text, 0).getSexpression()).eval();
    }

    private static Sexpression read(String text)
    {
        return new Parser(environment, text, 0).getSexpression();
    }

    private static Sexpression goOther(String expression) throws CannotEvalException
    {
        // The expression is quoted so it travels unevaluated and is evaluated at the other place;
        // await-future waits for its result or failure.
        return eval("(await-future (go (make-place \"127.0.0.1:17702\") (quote " + expression + ")))");
    }

    private static CannotEvalException failure(String text)
    {
        try
        {
            eval(text);
        }
        catch (CannotEvalException e)
        {
            return e;
        }
        throw new AssertionError("no failure: " + text);
    }

    private static boolean listed(Place place) throws CannotEvalException
    {
        List places = (List)eval("(get-places)");
        // isMember answers null when the place is absent, and get-places may give null when none
        // are known.
        return places != null && places.isMember(place) != null;
    }

    @Test
    void getPlacesListsAnotherPlaceUntilItStops() throws Exception
    {
        Place place = Place.getInstance("127.0.0.1:17703");
        Server server = new Server(place, environment);
        server.start();
        // The expiry interval bounds both waits: the new place must show up within one interval,
        // and after stop it must be gone once an interval plus a margin has passed.
        long interval = server.getProtocol().getExpiryInterval();
        long deadline = System.currentTimeMillis() + interval;
        while (!listed(place))
        {
            assertTrue(System.currentTimeMillis() < deadline, "not noticed");
            Thread.sleep(100);
        }
        server.stop();
        Thread.sleep(interval + 1500);
        assertFalse(listed(place));
    }

    @Test
    void goComputesAtTheOtherPlace() throws Exception
    {
        assertEquals(read("(1 2 (3 \"x\") #.(make-place \"a:1\"))"),
                goOther("(cons (add 0 1) (quote (2 (3 \"x\") #.(make-place \"a:1\"))))"));
        // The upcased text OTHER shows the expression was evaluated with the other place's binding
        // of here.
        assertEquals(new Chars("OTHER"), goOther("(string-upcase here)"));
        HashTable table = new HashTable();
        table.put(Symbol.createSymbol("b"), read("(7/2 #.(base64-decode \"AQI=\"))"));
        table.freeze();
        assertEquals(table, goOther("(letrec ((h (make-hash-table)))"
                + " (if (put-hash-table-value h (quote b) (quote (7/2 #.(base64-decode \"AQI=\")))) (freeze h) h))"));
    }

    @Test
    void aFailureThereComesBackAsTheSameFailure()
    {
        CannotEvalException failure = failure("(await-future (go (make-place \"127.0.0.1:17702\") (quote (throw (quote oops) here))))");
        assertEquals(Symbol.createSymbol("oops"), failure.getSymbol());
        // The thrown value, here, was evaluated at the other place, hence other.
        assertEquals(new Chars("other"), failure.getSexpression());
    }

    @Test
    void aPlaceThatDoesNotAnswerFailsTheFuture() throws Exception
    {
        // Nothing listens on this port, so the call fails with the symbol error.
        CannotEvalException refused = failure("(await-future (go (make-place \"127.0.0.1:17709\") 1))");
        assertEquals("error", refused.getSymbol().getName());
        // 99999 lies outside the valid port range.
        CannotEvalException outofrange = failure("(await-future (go (make-place \"127.0.0.1:99999\") 1))");
        assertEquals("error", outofrange.getSymbol().getName());
        // The socket accepts connections but never answers, yet the call must still fail.
        try (ServerSocket silent = new ServerSocket(17708))
        {
            CannotEvalException silence = failure("(await-future (go (make-place \"127.0.0.1:17708\") 1))");
            assertEquals("error", silence.getSymbol().getName());
        }
    }

    @Test
    void aCallAfterThePlaceStartedAgainOnTheClosedConnectionAnswers() throws Exception
    {
        assertEquals(new Chars("other"), goOther("here"));
        // The new Server on the same port leaves the connection from the previous call closed, and
        // the next call must still answer.
        other.stop();
        Server restarted = null;
        while (restarted == null)
        {
            try
            {
                restarted = new Server(Place.getInstance("127.0.0.1:17702"), there);
            }
            catch (BindException e)
            {
                // The stopped Server's accepting thread lets go of the port when it wakes.
                Thread.sleep(10);
            }
        }
        // Stored back so stopOther stops the new Server after all tests.
        other = restarted;
        other.start();
        assertEquals(new Chars("OTHER"), goOther("(string-upcase here)"));
    }
}

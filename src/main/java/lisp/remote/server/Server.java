package lisp.remote.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import lisp.Combinator;
import lisp.Place;
import lisp.Sexpression;
import lisp.Symbol;
import lisp.combinator.EnvironmentFactory;
import lisp.concurrent.RunnableQueueFactory;
import lisp.continuation.EvalValue;
import lisp.environment.Environment;
import lisp.environment.NotBoundException;
import lisp.remote.protocol.IncomingCall;
import lisp.remote.protocol.IncomingConnection;
import lisp.remote.protocol.IncomingReply;
import lisp.remote.protocol.Message;
import lisp.remote.protocol.Protocol;

/**
 * Serves a place: evaluates the calls it receives in its environment and replies to the calling
 * place, completes the calls it made from the replies it receives, and notices the other places.
 * <p>
 * A process that uses places runs one Server at the place the property lisp.remote.place names
 * (getInstance); main runs that Server on its own.
 */
public final class Server
{
    /**
     * Names the "host:port" of the Server of this process.
     */
    public static final String PLACE_PROPERTY = "lisp.remote.place";

    private static final String PLACE = "127.0.0.1:7700";
    private static final Logger logger = Logger.getLogger("lisp.remote.server.Server");

    private static Server instance;

    private final Place place;
    private final Environment environment;
    private final LinkedList<Combinator> combinators;
    private final Protocol protocol;
    private final ServerSocket serversocket;
    private final Set<Socket> sockets;
    private final Noticing noticing;
    private final Thread thread;

    private volatile boolean stopped;

    /**
     * Creates an instance of Server; start makes it serve.
     * 
     * @param place the place to listen at
     * @param environment the environment calls are evaluated in
     * @throws IOException if the place cannot be bound
     */
    public Server(Place place, Environment environment) throws IOException
    {
        this.place = place;
        this.environment = environment;
        combinators = getCombinators(environment);
        protocol = new Protocol(place, combinators);
        serversocket = new ServerSocket(place.getPort(), 50, InetAddress.getByName(place.getHost()));
        sockets = ConcurrentHashMap.newKeySet();
        noticing = new Noticing(this);
        thread = new Thread(this::accept, "server " + place.getName());
        thread.setDaemon(true);
    }

    /**
     * Returns the Server of this process, started on first use.
     * 
     * @return server
     * @throws IOException if the place cannot be bound
     */
    public static synchronized Server getInstance() throws IOException
    {
        if (instance == null)
        {
            String name = System.getProperty(PLACE_PROPERTY, PLACE);
            Place place;
            try
            {
                place = Place.getInstance(name);
            }
            catch (NoSuchElementException | NumberFormatException e)
            {
                throw new IOException(PLACE_PROPERTY + " " + name + " is not a place");
            }
            instance = new Server(place, EnvironmentFactory.createEnvironment());
            instance.start();
        }
        return instance;
    }

    /**
     * Runs the Server of this process until it is killed.
     * 
     * @param args unused
     * @throws Exception
     */
    public static void main(String[] args) throws Exception
    {
        getInstance().thread.join();
    }

    /**
     * The combinators bound in environment and its parents, which combinator references resolve
     * to.
     */
    private static LinkedList<Combinator> getCombinators(Environment environment)
    {
        LinkedList<Combinator> combinators = new LinkedList<Combinator>();
        for (Environment scope = environment; scope != null; scope = scope.getParent())
        {
            for (Symbol name : scope.getNames())
            {
                try
                {
                    Sexpression value = scope.at(name);
                    if (value instanceof Combinator)
                    {
                        combinators.add((Combinator)value);
                    }
                }
                catch (NotBoundException e)
                {
                }
            }
        }
        return combinators;
    }

    public void start()
    {
        noticing.start();
        thread.start();
        logger.info("serving at " + place.getName());
    }

    private void accept()
    {
        while (!stopped)
        {
            try
            {
                final Socket socket = serversocket.accept();
                Thread connection = new Thread(() -> serve(socket), "connection " + socket.getRemoteSocketAddress());
                connection.setDaemon(true);
                connection.start();
            }
            catch (IOException e)
            {
                if (!stopped)
                {
                    logger.warning("cannot accept: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Receives messages on socket until it is idle, closed or broken.
     */
    private void serve(Socket socket)
    {
        sockets.add(socket);
        try
        {
            IncomingConnection connection = new IncomingConnection(socket);
            while (!stopped)
            {
                Message message = connection.receive(protocol, combinators);
                if (message instanceof IncomingCall)
                {
                    evaluate((IncomingCall)message);
                }
                else
                {
                    IncomingReply reply = (IncomingReply)message;
                    reply.getCall().complete(reply.getSymbol(), reply.getExpression());
                }
            }
        }
        catch (IOException e)
        {
            logger.fine("connection ends: " + e.getMessage());
        }
        finally
        {
            sockets.remove(socket);
            try
            {
                socket.close();
            }
            catch (IOException ignore)
            {
            }
        }
    }

    /**
     * Queues the evaluation; the call itself replies with the result.
     */
    private void evaluate(IncomingCall call)
    {
        new EvalValue(RunnableQueueFactory.getConcurrentRunnableQueue(), environment, call, call)
            .succeed(call.getExpression());
    }

    /**
     * Stops serving and noticing; the peers drop this place after the expiry interval.
     */
    public void stop()
    {
        stopped = true;
        protocol.close();
        try
        {
            serversocket.close();
        }
        catch (IOException ignore)
        {
        }
        for (Socket socket : sockets)
        {
            try
            {
                socket.close();
            }
            catch (IOException ignore)
            {
            }
        }
    }

    public boolean isStopped()
    {
        return stopped;
    }

    public Protocol getProtocol()
    {
        return protocol;
    }

    /**
     * Returns the places noticed within the expiry interval, sorted.
     * 
     * @return places
     */
    public LinkedList<Place> getPlaces()
    {
        return noticing.getPlaces();
    }

}

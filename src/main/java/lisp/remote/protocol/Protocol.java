package lisp.remote.protocol;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import lisp.Chars;
import lisp.Combinator;
import lisp.Place;
import lisp.Sexpression;
import lisp.Symbol;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;

/**
 * The protocol of one place: sends calls and keeps them pending by id until their reply arrives
 * or the call timeout passes, and announces the place to its peers and notices theirs by UDP
 * datagrams to the broadcast address.
 */
public final class Protocol
{
    /**
     * Names the "host:port" the announcements are sent to and received at.
     */
    public static final String BROADCAST_PROPERTY = "lisp.remote.broadcast";
    /**
     * Names the milliseconds after which a call without reply fails.
     */
    public static final String TIMEOUT_PROPERTY = "lisp.remote.timeout";

    private static final String BROADCAST = "127.255.255.255:7701";
    private static final long TIMEOUT = 60*1000;
    private static final int ANNOUNCEMENT_INTERVAL = 1000;
    private static final long EXPIRY_INTERVAL = 3*ANNOUNCEMENT_INTERVAL;

    private static final Symbol ERROR = Symbol.createSymbol("error");
    private static final Timer timer = new Timer("call-timeouts", true);

    private final Place place;
    private final Collection<Combinator> combinators;
    private final ConcurrentHashMap<Long, OutgoingCall> callsbyid;
    private final AtomicLong lastid;
    private final long timeout;
    private final InetSocketAddress broadcastaddress;
    private final DatagramSocket datagramsocket;

    private long lastannouncement;

    /**
     * Creates an instance of Protocol.
     * 
     * @param place the place replies are sent to and announced
     * @param combinators the combinators that references in replies resolve to
     * @throws IOException if the announcement port cannot be bound
     */
    public Protocol(Place place, Collection<Combinator> combinators) throws IOException
    {
        this.place = place;
        this.combinators = combinators;
        callsbyid = new ConcurrentHashMap<Long, OutgoingCall>();
        lastid = new AtomicLong();
        timeout = Long.getLong(TIMEOUT_PROPERTY, TIMEOUT).longValue();
        Place broadcast = Place.getInstance(System.getProperty(BROADCAST_PROPERTY, BROADCAST));
        broadcastaddress = new InetSocketAddress(broadcast.getHost(), broadcast.getPort());
        // Every place on this machine binds the same port; SO_REUSEADDR lets all of them receive.
        datagramsocket = new DatagramSocket(null);
        datagramsocket.setReuseAddress(true);
        datagramsocket.setBroadcast(true);
        datagramsocket.setSoTimeout(ANNOUNCEMENT_INTERVAL);
        datagramsocket.bind(new InetSocketAddress(broadcast.getPort()));
    }

    /**
     * Sends expression to be evaluated at callee. The continuations get the reply, or an error if
     * the callee cannot be reached or does not answer within the timeout.
     * 
     * @param callee
     * @param expression
     * @param succeed
     * @param fail
     */
    public void call(Place callee, Sexpression expression, SuccessContinuation succeed, FailureContinuation fail)
    {
        final Long id = Long.valueOf(lastid.incrementAndGet());
        OutgoingCall call = new OutgoingCall(id, place, expression, new Marshaller(combinators), succeed, fail);
        callsbyid.put(id, call);
        final String name = callee.getName();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                fail(id, name + " does not answer");
            }
        }, timeout);
        try
        {
            OutgoingConnection.getInstance(callee).send(call);
        }
        catch (IOException | IllegalArgumentException e)
        {
            // IllegalArgumentException: a port out of range.
            fail(id, "cannot call " + name + ": " + e.getMessage());
        }
    }

    /**
     * Fails the call with id if it is still pending.
     */
    private void fail(Long id, String message)
    {
        OutgoingCall call = removeCall(id);
        if (call != null)
        {
            call.complete(ERROR, new Chars(message));
        }
    }

    OutgoingCall removeCall(Long id)
    {
        return callsbyid.remove(id);
    }

    /**
     * Announces this place once per announcement interval and waits for the announcement of
     * another place up to the interval.
     * 
     * @return the place noticed or null
     * @throws IOException
     */
    public Place notice() throws IOException
    {
        long now = System.currentTimeMillis();
        if (now - lastannouncement >= ANNOUNCEMENT_INTERVAL)
        {
            byte[] name = place.getName().getBytes(StandardCharsets.UTF_8);
            datagramsocket.send(new DatagramPacket(name, name.length, broadcastaddress));
            lastannouncement = now;
        }
        DatagramPacket packet = new DatagramPacket(new byte[512], 512);
        try
        {
            datagramsocket.receive(packet);
        }
        catch (SocketTimeoutException e)
        {
            return null;
        }
        Place noticed = Place.getInstance(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
        // A place hears its own announcement too.
        return noticed.equals(place) ? null : noticed;
    }

    /**
     * A place not noticed for longer than this is dropped.
     * 
     * @return milliseconds
     */
    public long getExpiryInterval()
    {
        return EXPIRY_INTERVAL;
    }

    /**
     * Stops announcing and noticing.
     */
    public void close()
    {
        datagramsocket.close();
    }

}

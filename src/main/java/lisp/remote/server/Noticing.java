/*
 * Runs a daemon thread that, until the server stops, asks the server's protocol for noticed
 * places. It stamps each place with the current time in a map guarded by a fair read-write lock.
 * getPlaces reads the map under the read lock and splits places into active and stale by the
 * protocol's expiry interval. It then drops the stale ones under the write lock and returns the
 * active ones sorted.
 */
package lisp.remote.server;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Logger;

import lisp.Place;
import lisp.remote.protocol.Protocol;

/**
 * Separate thread for peer discovery.
 * Records the places noticed by the protocol with a timestamp; places not noticed
 * within the expiry interval of the protocol are dropped.
 */
final class Noticing extends Thread
{
    private static final Logger logger = Logger.getLogger("lisp.remote.server.Server");

    private final Server server;
    private final ReentrantReadWriteLock readwritelock;
    private final HashMap<Place, Long> timestampsbyplace;

    /**
     * Create an instance of Noticing.
     * 
     * @param server
     */
    Noticing(Server server)
    {
        this.server = server;
        // Fair mode hands the lock out roughly in arrival order, so neither the noticing thread's
        // writes nor the readers in getPlaces wait indefinitely.
        readwritelock = new ReentrantReadWriteLock(true);
        timestampsbyplace = new HashMap<Place, Long>();
        // As a daemon, the thread does not keep the JVM alive; otherwise run only ends once the
        // server reports it is stopped.
        setDaemon(true);
        setName("noticing");
        setPriority(MAX_PRIORITY);
    }

    @Override
    public void run()
    {
        while (!server.isStopped())
        {
            Place place = notice();
            if (place == null)
            {
                // A null place, whether from the protocol or from a failure in notice, just starts
                // the next round.
                continue;
            }
            register(place);
        }
    }

    private Place notice()
    {
        try
        {
            Protocol protocol = server.getProtocol();
            Place place = protocol.notice();
            if (place == null)
            {
                return null;
            }
            logger.info("noticed " + place.getName());
            return place;
        }
        catch (Exception e)
        {
            logger.warning("cannot notice: " + e.getMessage());
            return null;
        }
    }

    private void register(Place place)
    {
        final ReentrantReadWriteLock.WriteLock writelock = readwritelock.writeLock();
        writelock.lock();
        try
        {
            // Noticing a known place again overwrites its timestamp, which keeps it active for
            // another full expiry interval.
            Long timestamp = Long.valueOf(System.currentTimeMillis());
            timestampsbyplace.put(place, timestamp);
        }
        finally
        {
            writelock.unlock();
        }
    }

    LinkedList<Place> getPlaces()
    {
        Protocol protocol = server.getProtocol();
        LinkedList<Place> active = new LinkedList<Place>();
        LinkedList<Place> stale = new LinkedList<Place>();

        final ReentrantReadWriteLock.ReadLock readlock = readwritelock.readLock();
        readlock.lock();
        try
        {
            long now = System.currentTimeMillis();
            for (Map.Entry<Place, Long> entry : timestampsbyplace.entrySet())
            {
                Place place = entry.getKey();
                long then = entry.getValue().longValue();
                long elapsed = now - then;
                // Example: with an expiry interval of 10000 ms, a place stamped 12000 ms ago is
                // stale. One exactly 10000 ms old is still active, because the test is strictly
                // greater.
                if (elapsed > protocol.getExpiryInterval())
                {
                    stale.addLast(place);
                    continue;
                }
                active.addLast(place);
            }
        }
        finally
        {
            readlock.unlock();
        }

        // A read lock cannot be upgraded to a write lock, so stale places are collected first and
        // removed only after the read lock is released.
        if (!stale.isEmpty())
        {
            final ReentrantReadWriteLock.WriteLock writelock = readwritelock.writeLock();
            writelock.lock();
            try
            {
                for (Place place : stale)
                {
                    // register may have noticed the place again since the read lock was released.
                    Long then = timestampsbyplace.get(place);
                    if (then != null && System.currentTimeMillis() - then.longValue() > protocol.getExpiryInterval())
                    {
                        timestampsbyplace.remove(place);
                    }
                }
            }
            finally
            {
                writelock.unlock();
            }
        }
        // The sort needs Place to be comparable. The returned list is built fresh on each call, so
        // the caller may change it.
        Collections.sort(active);
        return active;
    }

}

package lisp.concurrent;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Second worker beside a lone SingleRunner, so work queued from other threads still runs while the
 * runner is busy with a long task. It is no Runner: tasks it queues go to the shared queue.
 */
final class FallbackThread extends Thread
{
  private static final Logger logger =
    Logger.getLogger("threads.RunnableQueue");

  private final ArrayBlockingQueue<Runnable> queue;
  
  FallbackThread(ArrayBlockingQueue<Runnable> queue)
  {
    this.queue = queue;
  }
  
  public void run()
  {
    while (true)
    {
      try
      {
        queue.take().run();
      }
      catch(Throwable e)
      {
        logger.log(Level.WARNING, "runnable ended unexpectedly", e);
      }
    }
  }
}

/*
 * Lone worker thread for the single-thread setup: it runs tasks from its own stack, newest first,
 * and blocks on the shared queue only when that stack is empty. Unlike ConcurrentRunner, it never
 * hands tasks back to the shared queue. A Throwable from a task is logged and the loop keeps
 * going.
 */
package lisp.concurrent;

import java.util.logging.Level;
import java.util.logging.Logger;

final class SingleRunner extends Thread implements Runner
{
  private static final Logger logger =
    Logger.getLogger("threads.RunnableQueue");

  private final ArrayBlockingQueue<Runnable> queue;
  private final ArrayStack<Runnable> stack;
  
  SingleRunner(ArrayBlockingQueue<Runnable> queue)
  {
    this.queue = queue;
    this.stack = new ArrayStack<Runnable>();
  }
  
  public void addLocal(Runnable runnable)
  {
    stack.addFirst(runnable);
  }
  
  public void run()
  {
    while (true)
    {
      try
      {
        Runnable runnable;
        for(;;)
        {
          // Local tasks come first, so the tasks a running task submits run before other queued
          // work.
          runnable = pollLocal();
          if (runnable == null)
            runnable = deQueue();
          
          runnable.run();
        }
      }
      catch(Throwable e)
      {
        logger.log(Level.WARNING, "runnable ended unexpectedly", e);
      }
    }
  }
  
  private Runnable pollLocal()
  {
    return stack.removeFirst();
  }
  
  private Runnable deQueue()
  {
    return queue.take();
  }
}

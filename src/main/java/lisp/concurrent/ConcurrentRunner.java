/*
 * Worker thread that runs tasks from its own stack first, newest first, and blocks on the shared
 * queue only when that stack is empty. Before blocking it raises a need counter that it shares
 * with up to seven other runners. A busy runner that sees need moves its oldest tasks back to the
 * shared queue for the idle ones. A Throwable from a task is logged and the loop starts again.
 */
package lisp.concurrent;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

final class ConcurrentRunner extends Thread implements Runner
{
  private static final Logger logger =
    Logger.getLogger("threads.RunnableQueue");

  private final ArrayBlockingQueue<Runnable> queue;
  private final AtomicInteger need;
  private final ArrayStack<Runnable> stack;
  
  ConcurrentRunner(ArrayBlockingQueue<Runnable> queue, AtomicInteger need)
  {
    this.queue = queue;
    this.need = need;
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
          runnable = pollLocal();
          if (runnable == null)
          {
            publishNeed();
            runnable = deQueue();
          }
          else if (hasNeedAndCanGive())
            giveAway();
          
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
  
  private void publishNeed()
  {
    // The counter rises only while it is 8 or less, so it tops out at 9; the compare-and-set loop
    // retries if another thread changed it first.
    int current;
    do
    {
      current = need.get();
      if (current > 8)
        return;
    }
    while (!need.compareAndSet(current, current+1));
  }
  
  private Runnable deQueue()
  {
    return queue.take();
  }
  
  private boolean hasNeedAndCanGive()
  {
    // Gives tasks away only when more than four are waiting locally.
    return stack.size() > 4 && need.intValue() > 0;
  }
  
  private void giveAway()
  {
    do
    {
      // Keeps at least one task locally; each task handed off lowers need by one, and giving stops
      // when need reaches zero.
      if (stack.size() < 2)
        return;
      
      Runnable runnable = stack.removeLast();
      queue.put(runnable);
    }
    while(need.decrementAndGet() > 0);
  }
}

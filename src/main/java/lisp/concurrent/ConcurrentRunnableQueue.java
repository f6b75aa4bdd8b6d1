/*
 * Starts worker threads that all take from one shared blocking queue. With a thread count of one
 * or less it starts a SingleRunner plus a FallbackThread; otherwise it starts ConcurrentRunner
 * threads, rounding counts above 8 up to a multiple of 8. Every thread started here is a daemon.
 */
package lisp.concurrent;

import java.util.concurrent.atomic.AtomicInteger;

final class ConcurrentRunnableQueue implements RunnableQueue
{
  private final ArrayBlockingQueue<Runnable> queue;
  
  ConcurrentRunnableQueue(int threadcount)
  {
    this.queue = new ArrayBlockingQueue<Runnable>();
    if (threadcount <= 1)
    {
      configureAndStart(new SingleRunner(queue));
      configureAndStart(new FallbackThread(queue));
    }
    else
    {
      AtomicInteger need = null;
      for (int i = 0; i < lessOrMultipleOf8(threadcount); i++)
      {
        // each group of eight runners shares one need counter
        if ((i&7) == 0)
          need = new AtomicInteger(0);
          
        configureAndStart(new ConcurrentRunner(queue, need));
      }
    }
  }
  
  public void add(Runnable runnable)
  {
    // Null tasks are dropped without any error.
    if (runnable == null)
      return;
      
    Thread thread = Thread.currentThread();
    // A task submitted from inside a worker goes onto that worker's own stack instead of the
    // shared queue.
    if (thread instanceof Runner)
    {
      Runner runner = (Runner)thread;
      runner.addLocal(runnable);
      return;
    }
    
    queue.put(runnable);
  }
  
  public Runnable poll()
  {
    return queue.poll();
  }
  
  public boolean isPassive()
  {
    return false;
  }
  
  /**
   * For example, 5 stays 5, while 12 becomes 16.
   */
  private static int lessOrMultipleOf8(int n)
  {
    if (n <= 8)
      return n;
    
    while ((n&7) > 0)
      n++;
    
    return n;
  }

  private static void configureAndStart(Thread thread) 
  {
    thread.setDaemon(true);
    thread.start();
  }
}

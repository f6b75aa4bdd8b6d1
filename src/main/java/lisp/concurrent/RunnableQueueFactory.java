/*
 * Static entry point that builds task queues and wraps them with a limit or a stop switch. One
 * shared concurrent queue is created when the class initializes, sized to the number of available
 * processors, and its daemon workers start at that moment.
 */
package lisp.concurrent;

public final class RunnableQueueFactory
{
  private static final RunnableQueue concurrentqueue =
    createConcurrentRunnableQueue(threadCount());
  
  private RunnableQueueFactory()
  {
  }
  
  private static int threadCount()
  {
    Runtime runtime = Runtime.getRuntime();
    return runtime.availableProcessors();
  }
  
  public static RunnableQueue getConcurrentRunnableQueue()
  {
    return concurrentqueue;
  }
  
  public static RunnableQueue createConcurrentRunnableQueue(int threadcount)
  {
    return new ConcurrentRunnableQueue(threadcount);
  }
  
  public static RunnableQueue createPassiveRunnableQueue()
  {
    return new PassiveRunnableQueue();
  }
  
  public static RunnableQueue limit(RunnableQueue queue, int limit)
  {
    return new LimitedRunnableQueue(queue, limit);
  }
  
  public static StoppableRunnableQueue stoppable(RunnableQueue queue)
  {
    // Returns the same instance when the queue is already stoppable, so wrapping it twice adds no
    // second layer.
    if (queue instanceof StoppableRunnableQueue)
      return (StoppableRunnableQueue)queue;
    else
      return new StoppableRunnableQueue(queue);
  }
}

/*
 * Wraps a queue with a one-way stop flag: after stop, add and poll throw StoppedException, while
 * isPassive still answers from the wrapped queue.
 */
package lisp.concurrent;

public final class StoppableRunnableQueue implements RunnableQueue
{
  private final RunnableQueue delegate;
  /**
   * volatile, so a stop called on one thread is seen by threads calling add or poll.
   */
  private volatile boolean stopped;
  
  StoppableRunnableQueue(RunnableQueue delegate)
  {
    this.delegate = delegate;
  }
  
  public void stop()
  {
    stopped = true;
  }
  
  public void add(Runnable runnable)
  {
    if (stopped)
      throw new StoppedException();

    delegate.add(runnable);
  }
  
  public Runnable poll()
  {
    if (stopped)
      throw new StoppedException();

    return delegate.poll();
  }
  
  public boolean isPassive()
  {
    return delegate.isPassive();
  }
}

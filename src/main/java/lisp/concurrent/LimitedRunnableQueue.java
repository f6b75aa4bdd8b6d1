/*
 * Wraps another queue with a countdown that starts at the given limit. Each add lowers it and
 * throws LimitExceededException once it reaches zero or below, and poll throws as well at that
 * point.
 */
package lisp.concurrent;

import java.util.concurrent.atomic.AtomicInteger;

final class LimitedRunnableQueue implements RunnableQueue
{
  private final RunnableQueue delegate;
  private final AtomicInteger count;
  
  LimitedRunnableQueue(RunnableQueue delegate, int limit)
  {
    this.delegate = delegate;
    this.count = new AtomicInteger(limit);
  }
  
  public void add(Runnable runnable)
  {
    // The decrement happens even when the add then throws, so the counter keeps falling.
    if (count.decrementAndGet() <= 0)
      throw new LimitExceededException();

    delegate.add(runnable);
  }
  
  public Runnable poll()
  {
    if (count.get() <= 0)
      throw new LimitExceededException();

    return delegate.poll();
  }
  
  public boolean isPassive()
  {
    return delegate.isPassive();
  }
}

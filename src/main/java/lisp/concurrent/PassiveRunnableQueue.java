/*
 * Holds tasks in an ArrayQueue without starting threads or locking; callers poll the tasks and run
 * them themselves, which isPassive reports as true.
 */
package lisp.concurrent;

final class PassiveRunnableQueue implements RunnableQueue
{
  private final ArrayQueue<Runnable> queue;
  
  PassiveRunnableQueue()
  {
    this.queue = new ArrayQueue<Runnable>();
  }
  
  public void add(Runnable runnable)
  {
    queue.put(runnable);
  }
  
  public Runnable poll()
  {
    return queue.poll();
  }
  
  public boolean isPassive()
  {
    return true;
  }
}

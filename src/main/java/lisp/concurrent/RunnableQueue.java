/*
 * Shared contract for task queues: add submits a Runnable, and poll removes one if one is
 * available or returns null.
 */
package lisp.concurrent;

public interface RunnableQueue
{
  public void add(Runnable runnable);
  public Runnable poll();
  public boolean isPassive();
}

/*
 * Implemented by worker threads so that tasks they submit go onto the worker's own stack.
 */
package lisp.concurrent;

interface Runner
{
  public void addLocal(Runnable runnable);
}

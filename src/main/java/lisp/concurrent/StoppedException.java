/*
 * IllegalStateException thrown by StoppableRunnableQueue once stop has been called.
 */
package lisp.concurrent;

public final class StoppedException extends IllegalStateException
{
  StoppedException()
  {
    super("stopped"); 
  }
}

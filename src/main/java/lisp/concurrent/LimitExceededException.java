/*
 * Unchecked exception that LimitedRunnableQueue throws once its counter has run out.
 */
package lisp.concurrent;

public final class LimitExceededException extends RuntimeException
{
  LimitExceededException()
  {
    super("limit exceeded");
  }
}

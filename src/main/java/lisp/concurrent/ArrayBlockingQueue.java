/*
 * Unbounded FIFO ring buffer shared between producer threads and worker threads, with a semaphore
 * counting the stored elements so that takers block until something is there. Producers take turns
 * on writelock and consumers on readlock, and grow also takes readlock so no dequeue runs while
 * the array is being copied. put stores the element before it releases the permit, so every permit
 * a taker gets stands for a slot that has already been filled.
 */
package lisp.concurrent;

import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

final class ArrayBlockingQueue<E>
{
  private static final int INITIAL_SIZE = 64;
  private final AtomicInteger count;
  private final Semaphore permits;
  private final Object readlock;
  private final Object writelock;
  private int head;
  private int tail;
  private AtomicReferenceArray<E> queue;
  
  ArrayBlockingQueue()
  {
    this.queue = new AtomicReferenceArray<E>(INITIAL_SIZE);
    this.count= new AtomicInteger(0);
    this.permits = new Semaphore(0);
    this.readlock = new Object();
    this.writelock = new Object();
  }
  
  public void put(E element)
  {
    enQueue(element);
    permits.release();
  }
  
  public E poll()
  {
    if (permits.tryAcquire())
      return deQueue();
      
    return null;
  }
  
  public E take()
  {
    permits.acquireUninterruptibly();
    return deQueue();
  }
  
  public int size()
  {
    return count.get();
  }
  
  private void enQueue(E element)
  {
    synchronized(writelock)
    {
      // count is raised before the check, so the array grows while one slot is still free: with 64
      // slots, the 64th put doubles the array to 128 before it stores anything.
      if (count.incrementAndGet() >= queue.length())
        grow();
      
      queue.set(head, element);
      
      head++;
      if (head == queue.length())
        head = 0;
    }
  }
  
  private E deQueue()
  {
    synchronized(readlock)
    {
      E element = queue.getAndSet(tail, null);
      
      tail++;
      if (tail == queue.length())
        tail = 0;
        
      count.decrementAndGet();
      
      return element;
    }
  }
  
  private void grow()
  {
    synchronized(readlock)
    {
      int length = queue.length();
      // Copies the live entries, from tail up to head, into the front of an array of twice the
      // size.
      AtomicReferenceArray<E> nextqueue = new AtomicReferenceArray<E>(length << 1);
      int index = 0;
      while(tail != head)
      {
        nextqueue.set(index, queue.get(tail));
        index++;
        tail++;
        if (tail == length)
          tail = 0;
      }
      
      tail = 0;
      head = index;
      queue = nextqueue;
    }
  }
}

/*
 * Growable FIFO ring buffer with no locking: put writes at head, poll reads at tail, and both
 * indexes wrap to zero at the end of the array. It starts with 8 slots and doubles when full.
 */
package lisp.concurrent;

final class ArrayQueue<E>
{
  private static final int INITIAL_SIZE = 8;
  private int head;
  private int tail;
  private Object[] queue;
  private int count;
  
  ArrayQueue()
  {
    this.queue = new Object[INITIAL_SIZE];  
  }
  
  public void put(E element)
  {
    enQueue(element);
  }
  
  public E poll()
  {
    if (count > 0)
      return deQueue();
      
    return null;
  }
  
  public int size()
  {
    return count;
  }
  
  private void enQueue(E element)
  {
    if (count >= queue.length)
      grow();
    
    count++;
    queue[head] = element;
    
    head++;
    if (head == queue.length)
      head = 0;
  }
  
  @SuppressWarnings("unchecked")
  private E deQueue()
  {
    E element = (E)queue[tail];
    // Clears the slot so the array keeps no reference to the returned element.
    queue[tail] = null;
    
    tail++;
    if (tail == queue.length)
      tail = 0;

    count--;
    
    return element;
    
  }
  
  private void grow()
  {
    int length = queue.length;
    Object[] nextqueue = new Object[length << 1];
    int index = 0;
    // When the ring is full, head equals tail, so the loop must copy once before it tests; a plain
    // while loop would copy nothing.
    do
    {
      nextqueue[index++] = queue[tail++];
      if (tail == queue.length)
        tail = 0;
    }
    while (tail != head);
      
    tail = 0;
    head = index;
    queue = nextqueue;
  }
}

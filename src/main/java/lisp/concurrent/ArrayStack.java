/*
 * Double-ended ring buffer used as a worker's own task stack: addFirst and removeFirst push and
 * pop at head, newest first, while removeLast takes the oldest entry at tail. Both removes return
 * null when the stack is empty. It starts with 32 slots and doubles when full.
 */
package lisp.concurrent;

final class ArrayStack<E>
{
  private static final int INITIAL_SIZE = 32;
  
  private int head;
  private int tail;
  private Object[] stack;
  private int count;
  
  ArrayStack()
  {
    this.stack = new Object[INITIAL_SIZE];  
  }
  
  int size()
  {
    return count;
  }
  
  void addFirst(E element)
  {
    if (count >= stack.length)
      grow();
    
    // After a push into the last slot, head equals the length; it wraps here on the next push
    // rather than in removeFirst.
    if (head == stack.length)
      head = 0;
    stack[head] = element;
    head++;
    count++;
  }
  
  @SuppressWarnings("unchecked")
  E removeFirst()
  {
    if (count <= 0)
      return null;
      
    count--;
    head--;
    // Steps back one slot, wrapping from 0 to the last index.
    if (head < 0)
      head += stack.length;
    
    E element = (E)stack[head];
    stack[head] = null;
    return element;
  }
  
  @SuppressWarnings("unchecked")
  E removeLast()
  {
    if (count <= 0)
      return null;
      
    count--;
    
    E element = (E)stack[tail];
    stack[tail] = null;
    
    tail++;
    if (tail == stack.length)
      tail = 0;
      
    return element;
  }
  
  private void grow()
  {
    int length = stack.length;
    Object[] nextstack = new Object[length << 1];
    // The ring is full, so head equals tail. The entries are copied oldest first, starting at tail.
    System.arraycopy(stack, tail, nextstack, 0, length - tail);
    System.arraycopy(stack, 0, nextstack, length - tail, tail);
      
    tail = 0;
    // After the copy the entries sit at 0 to length - 1, so the next push goes to index length.
    head = length;
    stack = nextstack;
  }
}

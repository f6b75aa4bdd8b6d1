package lisp;

import java.lang.ref.WeakReference;

/**
 * get returns null once the class was collected, which marks a method specialized on it as stale.
 */
final class SimpleClassReference extends WeakReference <SimpleClass>
{
   SimpleClassReference (final SimpleClass simpleclass)
   {
      super (simpleclass);
   }
}

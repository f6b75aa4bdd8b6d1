/*
 * Holds values through weak references in insertion order, so the garbage collector may still
 * reclaim them. Cleared references are pruned lazily, while iterating or inside addIfNew. Because
 * of that, size counts every reference still held, including cleared ones not yet pruned.
 */
package lisp.trait;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * Simple implementation for a list of weak references.
 * 
 * @param <V>
 */
final class ListOfReference<V> implements Iterable<V>
{

    private final LinkedList<WeakReference<V>> references;

    /**
     * Creates an instance of ListOfReference.
     */
    ListOfReference()
    {
        references = new LinkedList<WeakReference<V>>();
    }

    void add(V value)
    {
        WeakReference<V> reference = new WeakReference<V>(value);
        references.addLast(reference);
    }

    /**
     * Compares by identity, not equals, and prunes cleared references while scanning; a value
     * already present is not added a second time.
     */
    void addIfNew(V value1)
    {
        Iterator<WeakReference<V>> iterator = references.iterator();
        while (iterator.hasNext())
        {
            WeakReference<V> reference = iterator.next();
            V value2 = reference.get();
            if (value2 == null)
            {
                iterator.remove();
            }
            if (value1 == value2)
            {
                return;
            }
        }
        add(value1);
    }

    @Override
    public Iterator<V> iterator()
    {
        return new ReferenceIterator(references.iterator());
    }

    int size()
    {
        return references.size();
    }

    private class ReferenceIterator implements Iterator<V>
    {

        private final Iterator<WeakReference<V>> iterator;
        private V value;

        private ReferenceIterator(Iterator<WeakReference<V>> iterator)
        {
            this.iterator = iterator;
        }

        /**
         * hasNext does the advancing. It steps past and removes cleared references and caches the
         * next live value, so it must be called before every next.
         */
        @Override
        public boolean hasNext()
        {
            while (iterator.hasNext())
            {
                WeakReference<V> reference = iterator.next();
                value = reference.get();
                if (value != null)
                {
                    return true;
                }
                iterator.remove();
            }
            return false;
        }

        @Override
        public V next()
        {
            if (value == null)
            {
                throw new NoSuchElementException();
            }
            return value;
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }

    }

}

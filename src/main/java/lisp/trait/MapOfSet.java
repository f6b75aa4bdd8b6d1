/*
 * Maps keys by identity, not equals, to hash sets of values, and creates a key's set on its first
 * add. initIfNeeded registers a key with an empty set so that it appears in keySet. get returns
 * the live set, or null for an unknown key.
 */
package lisp.trait;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

final class MapOfSet<K, V>
{
    private final IdentityHashMap<K, Set<V>> valuesbykey;

    /**
     * Creates an instance of MapOfSet.
     * 
     * @param initialsize
     */
    MapOfSet(int initialsize)
    {
        valuesbykey = new IdentityHashMap<K, Set<V>>(initialsize);
    }

    void initIfNeeded(K key)
    {
        Set<V> values = valuesbykey.get(key);
        if (values != null)
        {
            return;
        }
        values = new HashSet<V>();
        valuesbykey.put(key, values);
    }

    void add(K key, V value)
    {
        Set<V> values = valuesbykey.computeIfAbsent(key, k -> new HashSet<V>());
        values.add(value);
    }

    Set<V> get(K key)
    {
        return valuesbykey.get(key);
    }

    Set<Map.Entry<K, Set<V>>> entrySet()
    {
        return valuesbykey.entrySet();
    }

    Set<K> keySet()
    {
        return valuesbykey.keySet();
    }

}

package lisp.combinator;

import java.util.Iterator;

import lisp.CannotEvalException;
import lisp.HashTable;
import lisp.List;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Lists the entries of a hash table as ((key value) ...), in the order of its keyIterator, as
 * slot-values lists the slots of an instance.
 */
public final class HashTableValues extends TypeCheckCombinator
{
  public HashTableValues()
  {
    super(0,1);
  }

  public Sexpression apply(Environment e, Sexpression args[])
    throws CannotEvalException
  {
    HashTable hashTable = getHashTable(args,0);
    List result = null;
    Iterator<Sexpression> keys = hashTable.keyIterator();
    while(keys.hasNext())
      {
        Sexpression key = keys.next();
        result = new List(List.list(key,hashTable.get(key)),result);
      }
    return List.reverse(result);
  }

  public String toString()
  {
    return "hash-table-values";
  }
}

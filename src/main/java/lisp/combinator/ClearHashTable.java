/*
 * Implements clear-hash-table: empties a hash table argument in place and returns the same table
 * object rather than a new one.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.HashTable;
import lisp.Sexpression;
import lisp.environment.Environment;

public final class ClearHashTable extends TypeCheckCombinator
{
  public ClearHashTable()
  {
    super(0,1);
  }

  public Sexpression apply(Environment e, Sexpression args[])
    throws CannotEvalException
  {
    HashTable table =getHashTable(args,0);
    // A frozen table raises an error before clear runs, so its contents stay untouched.
    if(table.isFrozen())
      {
        throw new CannotEvalException
          ("hash-table " + table + " is frozen in " + this);
      }
    table.clear();
    return table;
  }

  public String toString()
  {
    return "clear-hash-table";
  }
}

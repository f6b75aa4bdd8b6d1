/*
 * Implements concatenate-list: joins the elements of a list into one new string, with the
 * separator between them. Strings add their raw text, nil adds nothing, and any other value adds
 * its toString form; an empty list gives the empty string.
 */
package lisp.combinator;

import lisp.CannotEvalException;
import lisp.Chars;
import lisp.List;
import lisp.Sexpression;
import lisp.environment.Environment;

public final class ConcatenateList extends TypeCheckCombinator
{
  public ConcatenateList()
  {
    super(0,2);
  }

  public Sexpression apply(Environment e, Sexpression args[])
    throws CannotEvalException
  {
    List list = getList(args,0);
    Chars chars = getChars(args,1);
    StringBuilder result = new StringBuilder();
    // The separator is read once, before the loop, so reassigning chars below does not change it.
    String separator = chars.getString();
    while(list != null)
      {
        Sexpression string = list.first();
        list = list.rest();
        // The separator is added only once the result is non-empty, so leading nils or empty
        // strings add nothing. A later nil still gets a separator: ("a" nil "b") with "," gives
        // "a,,b".
        if(result.length() > 0)
          {
            result.append(separator);
          }
        if(string == null)
          {
            // handle nil in list - do nothing
          }
        else if(string instanceof Chars)
          {
            chars = (Chars) string;
            result.append(chars.getString());
          }
        else
          {
            result.append(string.toString());
          }
      }
    return new Chars(result.toString());
  }
  
  public String toString()
  {
    return "concatenate-list";
  }
}

/*
 * Implements the mutable cons cell that lists are built from, with null as the empty list. Two
 * lookup indexes are built lazily on first use and cached behind soft references, so the collector
 * may drop them and they are then rebuilt: one by head symbol for association lists, one by
 * element for membership. Hashing, equality and printing go through traversal, EqualityTest and
 * Formatter, and evaluation queues a ListEvaluator. Most static helpers accept null as the empty
 * list.
 */
package lisp;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

import lisp.concurrent.RunnableQueue;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;
import lisp.environment.Environment;
import lisp.equality.EqualityTest;
import lisp.evaluator.ListEvaluator;
import lisp.formatter.Formattable;
import lisp.formatter.Formatter;
import lisp.traversal.CalculateHashCode;
import lisp.traversal.Traversal;

public final class List implements Sexpression, Formattable
{
   private Sexpression first;
   private List rest;

   /**
    * Volatile so that a map stored by one thread is visible to others; racing threads may each
    * build one, and the last write is kept.
    */
   private volatile SoftReference <IdentityHashMap <Symbol, List>> associationsreference;
   private volatile SoftReference <HashMap <Sexpression, List>> elementsreference;

   public List (final Sexpression first, final List rest)
   {
      this.first = first;
      this.rest = rest;
   }

   public Sexpression first ()
   {
      return this.first;
   }

   public void setFirst (final Sexpression first)
   {
      this.first = first;
   }

   public void setRest (final List rest)
   {
      this.rest = rest;
   }

   public List rest ()
   {
      return this.rest;
   }

   /**
    * Indexes elements that are lists headed by a Symbol, compared by identity. Only the first entry
    * with a symbol is kept, so it shadows later ones.
    */
   private IdentityHashMap <Symbol, List> getAssociations ()
   {
      if (this.associationsreference != null)
      {
         final IdentityHashMap <Symbol, List> associations = this.associationsreference.get ();
         if (associations != null)
         {
            return associations;
         }
      }

      final IdentityHashMap <Symbol, List> associations = new IdentityHashMap <Symbol, List> ();
      for (List list = this; list != null; list = list.rest ())
      {
         if (list.first instanceof List)
         {
            final List firstlist = (List) list.first;
            if (firstlist.first instanceof Symbol)
            {
               final Symbol key = (Symbol) firstlist.first;
               associations.putIfAbsent (key, firstlist);
            }
         }
      }

      this.associationsreference = new SoftReference <IdentityHashMap <Symbol, List>> (associations);
      return associations;
   }

   /**
    * Returns the first element whose head is symbol, e.g. (x 1) in ((x 1) (y 2) (x 3)), or null.
    */
   public List lookup (final Symbol symbol)
   {
      final IdentityHashMap <Symbol, List> associations = this.getAssociations ();
      return associations.get (symbol);
   }

   /**
    * Maps each element to the sublist where it first occurs. Keys use equals and hashCode, so
    * structurally equal lists count as one element, and null is allowed as an element.
    */
   private HashMap <Sexpression, List> getElements ()
   {
      if (this.elementsreference != null)
      {
         final HashMap <Sexpression, List> elements = this.elementsreference.get ();
         if (elements != null)
         {
            return elements;
         }
      }

      final HashMap <Sexpression, List> elements = new HashMap <Sexpression, List> ();
      for (List list = this; list != null; list = list.rest ())
      {
         final Sexpression element = list.first ();
         if (!elements.containsKey (element))
         { // keep only the first occurrence
            elements.put (element, list);
         }
      }

      this.elementsreference = new SoftReference <HashMap <Sexpression, List>> (elements);
      return elements;
   }

   /**
    * For (a b c) and b the result is (b c); absent elements give null.
    */
   public List isMember (final Sexpression element)
   {
      final HashMap <Sexpression, List> elements = this.getElements ();
      return elements.get (element);
   }

   public String getType ()
   {
      return "list";
   }

   public boolean isConstant ()
   {
      return false;
   }

   public void enQueueEvaluator (final RunnableQueue runnablequeue, final Environment environment, final SuccessContinuation succeed, final FailureContinuation fail)
   {
      final ListEvaluator evaluator = new ListEvaluator (runnablequeue, environment, this, succeed, fail);
      runnablequeue.add (evaluator);
   }

   /**
    * Walks the live cells without copying, so setFirst or setRest during iteration shows through.
    */
   public Iterator <Sexpression> elementIterator ()
   {
      return new List.IteratorImpl (this);
   }

   private static class IteratorImpl implements Iterator <Sexpression>
   {
      private List list;

      IteratorImpl (final List list)
      {
         this.list = list;
      }

      public boolean hasNext ()
      {
         return this.list != null;
      }

      public Sexpression next ()
      {
         if (this.list == null)
         {
            throw new NoSuchElementException ();
         }

         final Sexpression first = this.list.first;
         this.list = this.list.rest;
         return first;
      }

      public void remove ()
      {
         throw new UnsupportedOperationException ();
      }
   }

   /**
    * Recomputed from the whole structure on every call, so the cost grows with the list.
    */
   @Override
   public int hashCode ()
   {
      final Traversal traversal = new Traversal (this);
      final CalculateHashCode hashcode = new CalculateHashCode ();
      traversal.accept (hashcode);
      return hashcode.getHashCode ();
   }

   /**
    * Only other lists are compared, structurally, through EqualityTest.
    */
   @Override
   public boolean equals (final Object object)
   {
      if (this == object)
      {
         return true;
      }

      if (object instanceof List)
      {
         final List that = (List) object;
         final EqualityTest test = new EqualityTest ();
         return test.areEqual (this, that);
      }

      return false;
   }

   @Override
   public String toString ()
   {
      final Formatter formatter = new Formatter ();
      formatter.format (this);
      return formatter.toString ();
   }

   public static int length (List list)
   {
      int count = 0;
      while (list != null)
      {
         count++;
         list = list.rest ();
      }

      return count;
   }

   /**
    * Builds new cells and leaves the argument untouched; (a b c) gives (c b a), and null gives
    * null.
    */
   public static List reverse (List list)
   {
      List listreversed = null;
      while (list != null)
      {
         listreversed = new List (list.first (), listreversed);
         list = list.rest ();
      }

      return listreversed;
   }

   public static Sexpression firstOrNull (final List pair)
   {
      if (pair == null)
      {
         return null;
      }
      return pair.first ();
   }

   /**
    * Requires at least two cells, since unlike secondOrNull it checks for no null.
    */
   public static Sexpression second (List pair)
   {
      pair = pair.rest ();
      return pair.first ();
   }

   public static Sexpression secondOrNull (List pair)
   {
      if (pair == null)
      {
         return null;
      }
      pair = pair.rest ();
      if (pair == null)
      {
         return null;
      }
      return pair.first ();
   }

   /**
    * Prepends the pair (name value): acons(x, 1, ((y 2))) gives ((x 1) (y 2)).
    */
   public static List acons (final Symbol name, final Sexpression value, List list)
   {
      List pair;
      pair = new List (value, null);
      pair = new List (name, pair);
      list = new List (pair, list);
      return list;
   }

   /**
    * Builds from the last argument backwards so that each cell is created once; no arguments gives
    * null.
    */
   public static List list (final Sexpression... sexpressions)
   {
      List list = null;
      int count = sexpressions.length;
      while (count > 0)
      {
         list = new List (sexpressions [--count], list);
      }
      return list;
   }
}

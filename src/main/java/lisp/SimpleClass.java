package lisp;

/**
 * A class or, when not allocatable, a trait. Compared by identity; prints as its name.
 */
public final class SimpleClass extends Constant
{
   private final Symbol classname;
   private final List superclasses;
   private final boolean allocatable;

   /**
    * @param superclasses the direct superclasses, each a SimpleClass
    * @param allocatable false for a trait
    */
   public SimpleClass (final Symbol classname, final List superclasses, final boolean allocatable)
   {
      this.classname = classname;
      this.superclasses = superclasses;
      this.allocatable = allocatable;
   }

   public Symbol getClassName ()
   {
      return this.classname;
   }

   public List getSuperclasses ()
   {
      return this.superclasses;
   }

   public boolean isAllocatable ()
   {
      return this.allocatable;
   }

   /**
    * True when simpleclass is this class or one of its direct or indirect superclasses.
    */
   public boolean isCompatibleTo (final SimpleClass simpleclass)
   {
      if (this == simpleclass)
      {
         return true;
      }

      for (List list = this.superclasses; list != null; list = list.rest ())
      {
         if (((SimpleClass) list.first ()).isCompatibleTo (simpleclass))
         {
            return true;
         }
      }

      return false;
   }

   public String getType ()
   {
      return this.allocatable ? "class" : "trait";
   }

   @Override
   public String toString ()
   {
      return this.classname.toString ();
   }
}

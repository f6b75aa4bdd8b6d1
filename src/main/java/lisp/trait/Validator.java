/*
 * Checks classes and generic-function methods against two rules in validateClass and
 * validateMethod. Under one global lock, each call first adds every weakly held class and
 * function, plus the new one, into a subclass index and a per-function method index. validate then
 * checks that no class has two related superclasses. It also checks that no two methods of a
 * function can take the same arguments while differing in unrelated traits. The new class or
 * function joins its weak list only if validation passes; otherwise a ValidationException
 * propagates.
 */
package lisp.trait;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import lisp.GenericFunction;
import lisp.GuardedMethod;
import lisp.List;
import lisp.Sexpression;
import lisp.SimpleClass;

/**
 * Validates reflection against contracts.
 */
public final class Validator
{
    /**
     * The lock is static, so validations are serialized across all Validator instances, not just
     * within one.
     */
    private static final Object lock = new Object();

    private final ListOfReference<SimpleClass> simpleclasses;
    private final ListOfReference<GenericFunction> functions;

    private final MapOfSet<GenericFunction, GuardedMethod> methodsbyfunction;
    private final MapOfSet<SimpleClass, SimpleClass> subclassesbyclass;

    /**
     * Creates an instance of Validator.
     * 
     * @param simpleclasses
     * @param functions
     */
    Validator(final ListOfReference<SimpleClass> simpleclasses, final ListOfReference<GenericFunction> functions)
    {
        this.simpleclasses = simpleclasses;
        this.functions = functions;
        methodsbyfunction = new MapOfSet<GenericFunction, GuardedMethod>(simpleclasses.size());
        subclassesbyclass = new MapOfSet<SimpleClass, SimpleClass>(functions.size());
    }

    private static boolean intersect(final Set<SimpleClass> simpleclasses1, final Set<SimpleClass> simpleclasses2)
    {
        // Iterates the smaller set and probes the larger; for example, sizes 5 and 2 recurse with
        // the 2-element set first. Trait classes are skipped, so a shared subclass that is itself
        // a trait does not count as common.
        if (simpleclasses1.size() > simpleclasses2.size())
        {
            return intersect(simpleclasses2, simpleclasses1);
        }
        for (SimpleClass simpleclass : simpleclasses1)
        {
            if (isTrait(simpleclass))
            {
                continue;
            }
            if (simpleclasses2.contains(simpleclass))
            {
                return true;
            }
        }
        return false;
    }

    private static boolean isTrait(Sexpression sexpression)
    {
        if (sexpression == null)
        {
            return false;
        }
        // A specializer counts as a trait only when its type string equals "trait"; a null
        // specializer never does.
        return "trait".equals(sexpression.getType());
    }

    private static boolean areRelated(SimpleClass simpleclass1, SimpleClass simpleclass2)
    {
        // Related means either class is compatible to the other, so the result does not depend on
        // argument order.
        return simpleclass1.isCompatibleTo(simpleclass2) || simpleclass2.isCompatibleTo(simpleclass1);
    }

    private static String createConflictingMethodsMessage(GenericFunction function, GuardedMethod method1, GuardedMethod method2)
    {
        // so it doesn't matter in which order contracts were invoked
        String specializers1 = method1.getSpezializers().toString();
        String specializers2 = method2.getSpezializers().toString();
        if (specializers1.compareTo(specializers2) > 0)
        {
            String help = specializers2;
            specializers2 = specializers1;
            specializers1 = help;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("method with specializers ");
        builder.append(specializers1);
        builder.append(" conflicts with method with specializers ");
        builder.append(specializers2);
        builder.append(" in generic function ");
        builder.append(function.getFunctionName());
        return builder.toString();
    }

    private static String createConflictingClassesMessage(SimpleClass simpleclass, SimpleClass superclass1, SimpleClass superclass2)
    {
        // so it doesn't matter in which order contracts were invoked
        String name1 = superclass1.toString();
        String name2 = superclass2.toString();
        if (name1.compareTo(name2) > 0)
        {
            String help = name2;
            name2 = name1;
            name1 = help;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("superclasses ");
        builder.append(name1);
        builder.append(" and ");
        builder.append(name2);
        builder.append(" of class ");
        builder.append(simpleclass);
        builder.append(" are related");
        return builder.toString();
    }

    public void validateClass(final SimpleClass simpleclass)
    {
        synchronized (lock)
        {
            // prepare() feeds every known class and method into the indexes first, so validate
            // sees the whole current population together with the new entry.
            prepare();
            prepare(simpleclass);
            validate();
            // This line is reached only if validate threw nothing, so a rejected class is not
            // added to the list.
            simpleclasses.add(simpleclass);
        }
    }

    public void validateMethod(final GenericFunction function, final GuardedMethod method)
    {
        synchronized (lock)
        {
            prepare();
            prepare(function, method);
            validate();
            // Uses addIfNew because one function receives many methods over time but should appear
            // in the list once.
            functions.addIfNew(function);
        }
    }

    private void prepare()
    {
        for (SimpleClass simpleclass : simpleclasses)
        {
            prepare(simpleclass);
        }
        for (GenericFunction function : functions)
        {
            List methods = function.getMethods();
            while (methods != null)
            {
                GuardedMethod method = (GuardedMethod)methods.first();
                // Null entries in a function's method list are skipped.
                if (method != null)
                {
                    prepare(function, method);
                }
                methods = methods.rest();
            }
        }
    }

    private void prepare(SimpleClass subclass)
    {
        // Registers the class as a key even if it has no subclasses, so validate's key loop also
        // checks classes that are nobody's superclass.
        subclassesbyclass.initIfNeeded(subclass);
        List superclasses = subclass.getSuperclasses();
        while (superclasses != null)
        {
            SimpleClass superclass = (SimpleClass)superclasses.first();
            // Inverts the superclass list: each superclass maps to the set of its direct
            // subclasses.
            subclassesbyclass.add(superclass, subclass);
            superclasses = superclasses.rest();
        }
    }

    private void prepare(GenericFunction function, GuardedMethod method)
    {
        methodsbyfunction.add(function, method);
    }

    private void validate()
    {
        for (SimpleClass simpleclass : subclassesbyclass.keySet())
        {
            List superclasses1 = simpleclass.getSuperclasses();
            while (superclasses1 != null)
            {
                SimpleClass superclass1 = (SimpleClass)superclasses1.first();
                superclasses1 = superclasses1.rest();
                // superclasses2 starts just after superclass1, so each unordered pair is compared
                // once; for superclasses (A B C) the pairs are A–B, A–C and B–C.
                List superclasses2 = superclasses1;
                while (superclasses2 != null)
                {
                    SimpleClass superclass2 = (SimpleClass)superclasses2.first();
                    if (areRelated(superclass1, superclass2))
                    {
                        throw new ValidationException(createConflictingClassesMessage(simpleclass, superclass1, superclass2));
                    }
                    superclasses2 = superclasses2.rest();
                }
            }
        }
        // Every ordered pair of distinct methods is tested, so a conflicting pair would be found
        // in either order; the first one found throws.
        for (Map.Entry<GenericFunction, Set<GuardedMethod>> entry : methodsbyfunction.entrySet())
        {
            GenericFunction function = entry.getKey();
            Set<GuardedMethod> methods = entry.getValue();
            for (GuardedMethod method1 : methods)
            {
                for (GuardedMethod method2 : methods)
                {
                    if (inConflict(method1, method2))
                    {
                        throw new ValidationException(createConflictingMethodsMessage(function, method1, method2));
                    }
                }
            }
        }
    }

    private boolean inConflict(GuardedMethod method1, GuardedMethod method2)
    {
        // never check the same instance
        if (method1 == method2)
        {
            return false;
        }
        // not in conflict, if parameter count differs
        // not in conflict, if arguments cant be applied to the same domain of application arguments
        if (method1.getParameterCount() != method2.getParameterCount())
        {
            return false;
        }
        List specializers1 = method1.getSpezializers();
        List specializers2 = method2.getSpezializers();
        // Two methods can only conflict if some argument list could satisfy both. At each
        // position, the two specializers must share a subclass, where a class counts as its own
        // subclass.
        if (!matchSameArguments(specializers1, specializers2))
        {
            return false;
        }

        // compare the specializers position by position;
        // we find a conflict, if one pair of traits is not related
        while (specializers1 != null && specializers2 != null)
        {
            // Example: specializers (T1 X) and (T2 X), with T1 and T2 unrelated traits, conflict;
            // if T2 is compatible to T1, they do not.
            Sexpression specializer1 = specializers1.first();
            Sexpression specializer2 = specializers2.first();
            if (!(isTrait(specializer1) && isTrait(specializer2)))
            {
                // only pairs of traits are checked
                specializers1 = specializers1.rest();
                specializers2 = specializers2.rest();
                continue;
            }
            SimpleClass simpleclass1 = (SimpleClass)specializer1;
            SimpleClass simpleclass2 = (SimpleClass)specializer2;
            if (areRelated(simpleclass1, simpleclass2))
            {
                // no conflict here: one trait is compatible to the other
                specializers1 = specializers1.rest();
                specializers2 = specializers2.rest();
                continue;
            }
            // unrelated traits at the same position: conflict
            return true;
        }
        return false;
    }

    private boolean matchSameArguments(List specializers1, List specializers2)
    {
        SimpleClass specializer1;
        SimpleClass specializer2;
        while (specializers1 != null && specializers2 != null)
        {
            specializer1 = (SimpleClass)specializers1.first();
            specializer2 = (SimpleClass)specializers2.first();
            // A null specializer on either side never rules the pair out at that position. The
            // loop stops at the end of the shorter list.
            if (specializer1 != null && specializer2 != null)
            {
                // test for common subclass
                if (!haveCommonSubclass(specializer1, specializer2))
                {
                    return false;
                }
            }
            specializers1 = specializers1.rest();
            specializers2 = specializers2.rest();
        }
        return true;
    }

    private boolean haveCommonSubclass(SimpleClass simpleclass1, SimpleClass simpleclass2)
    {
        // Each set includes its start class, so if one class is a subclass of the other they share
        // it, unless it is a trait, which intersect skips.
        Set<SimpleClass> subclasses1 = findSubclasses(simpleclass1);
        Set<SimpleClass> subclasses2 = findSubclasses(simpleclass2);
        return intersect(subclasses1, subclasses2);
    }

    private Set<SimpleClass> findSubclasses(SimpleClass simpleclass)
    {
        // Walks the subclass index breadth-first: entries are added at the front and taken from
        // the back. The visited set stops repeats and cycles, and the start class is part of the
        // result.
        HashSet<SimpleClass> allsubclasses = new HashSet<SimpleClass>();
        LinkedList<SimpleClass> agenda = new LinkedList<SimpleClass>();
        agenda.addFirst(simpleclass);
        while (!agenda.isEmpty())
        {
            SimpleClass superclass = agenda.removeLast();
            if (allsubclasses.contains(superclass))
            {
                continue;
            }
            allsubclasses.add(superclass);
            Set<SimpleClass> subclasses = subclassesbyclass.get(superclass);
            // A class with no recorded subclasses has either no entry or an empty set; either way,
            // that branch ends.
            if (subclasses == null)
            {
                continue;
            }
            subclasses.forEach(agenda::addFirst);
        }
        return allsubclasses;
    }

}

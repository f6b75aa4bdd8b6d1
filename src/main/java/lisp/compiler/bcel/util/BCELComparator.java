package lisp.compiler.bcel.util;

/**
 * Defines a contract for object equality and hashing.
 */
public interface BCELComparator {

    /**
     * Object equality.
     *
     * @param o1
     *            first object to compare
     * @param o2
     *            second object to compare
     * @return true if and only if the arguments are equal.
     */
    boolean equals(Object o1, Object o2);

    /**
     * Hashcode.
     *
     * @param o
     *            object whose hashcode to be computed
     * @return hashcode of the argument
     */
    int hashCode(Object o);
}

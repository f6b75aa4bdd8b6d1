package lisp.compiler.bcel.util;

import java.io.Serializable;

import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.util.ClassPath;

/**
 * Stores and finds JavaClass objects by fully qualified name. findClass only looks at what is
 * already cached, while loadClass loads the class. Because the interface is Serializable,
 * implementations must keep their state serializable.
 */
public interface Repository extends Serializable {

    /**
     * Store a new JavaClass instance into this Repository.
     */
    void storeClass(JavaClass clazz);


    /**
     * Remove the given class from the repository.
     */
    void removeClass(JavaClass clazz);


    /**
     * Find an already defined (cached) JavaClass object by name.
     *
     * @param className
     *            fully qualified class name
     * @return JavaClass object for given class (or null)
     */
    JavaClass findClass(String className);


    /**
     * Load a JavaClass object for the given class.
     *
     * @param clazz The class to lift into the Java world of types
     */
    JavaClass loadClass(Class<?> clazz) throws ClassNotFoundException;

    /**
     * Load a JavaClass object by fully qualified class name.
     */
    JavaClass loadClass(String className) throws ClassNotFoundException;


    /**
     * Clear all entries from cache.
     */
    void clear();


    /**
     * @return ClassPath used by this repository
     */
    ClassPath getClassPath();
}

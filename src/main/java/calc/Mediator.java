package calc;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The encapsulated set of objects shared between different parts of the
 * implementation: one object per class, made on first request.
 */

public final class Mediator {

    /**
     * The shared objects by class. An object is registered before its
     * postConstruct() runs, so objects that look each other up resolve.
     */
    private final ConcurrentHashMap<Class<?>, Object> singletons;


    /**
     * @param bundle the texts shown to the user, shared under
     * <code>ResourceBundle.class</code>.
     */
    public Mediator(ResourceBundle bundle) {
        singletons = new ConcurrentHashMap<Class<?>, Object>();
        singletons.put(ResourceBundle.class, bundle);
    }


    /**
     * Returns the one object of the class, made and post-constructed on the
     * first call.
     */
    public <T> T getSingleton(Class<T> clazz) {
        Object singleton = singletons.get(clazz);

        if (singleton == null) {
            synchronized (this) {
                singleton = singletons.get(clazz);

                if (singleton == null) {
                    singleton = createObject(clazz);
                    singletons.put(clazz, singleton);
                    postConstruct(singleton);
                }
            }
        }

        return clazz.cast(singleton);
    }


    /**
     * Makes a new object of the class from this mediator and the arguments,
     * then calls its postConstruct() if it has one.
     */
    public <T> T createAndPostConstructObject(Class<T> clazz, Object... args) {
        T object = createObject(clazz, args);
        postConstruct(object);
        return object;
    }


    /**
     * Uses the public constructor taking (Mediator, args...), else the one
     * taking (args...).
     */
    private <T> T createObject(Class<T> clazz, Object... args) {
        Object[] mediatorargs = new Object[args.length + 1];
        mediatorargs[0] = this;
        System.arraycopy(args, 0, mediatorargs, 1, args.length);

        try {
            for (Constructor<?> constructor : clazz.getConstructors()) {
                if (fits(constructor.getParameterTypes(), mediatorargs)) {
                    return clazz.cast(constructor.newInstance(mediatorargs));
                }
            }

            for (Constructor<?> constructor : clazz.getConstructors()) {
                if (fits(constructor.getParameterTypes(), args)) {
                    return clazz.cast(constructor.newInstance(args));
                }
            }
        }
        catch (InvocationTargetException exn) {
            throw unwrap(exn);
        }
        catch (ReflectiveOperationException exn) {
            throw new IllegalArgumentException(exn);
        }

        throw new IllegalArgumentException("no constructor for " + clazz);
    }


    private static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }

        for (int i = 0; i < types.length; i++) {
            if (args[i] != null && !types[i].isInstance(args[i])) {
                return false;
            }
        }

        return true;
    }


    private static void postConstruct(Object object) {
        Method method;

        try {
            method = object.getClass().getMethod("postConstruct");
        }
        catch (NoSuchMethodException exn) {
            // Many shared objects need no second step.
            return;
        }

        try {
            method.invoke(object);
        }
        catch (InvocationTargetException exn) {
            throw unwrap(exn);
        }
        catch (IllegalAccessException exn) {
            throw new IllegalArgumentException(exn);
        }
    }


    private static RuntimeException unwrap(InvocationTargetException exn) {
        Throwable cause = exn.getCause();

        if (cause instanceof RuntimeException) {
            return (RuntimeException) cause;
        }

        if (cause instanceof Error) {
            throw (Error) cause;
        }

        return new IllegalStateException(cause);
    }
}

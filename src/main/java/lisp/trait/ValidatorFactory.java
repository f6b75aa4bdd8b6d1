package lisp.trait;

import lisp.GenericFunction;
import lisp.SimpleClass;

/**
 * Creates validators over the registries of all classes and generic functions.
 */
public final class ValidatorFactory
{
    private static final ListOfReference<SimpleClass> simpleclasses = new ListOfReference<SimpleClass>();

    private static final ListOfReference<GenericFunction> functions = new ListOfReference<GenericFunction>();

    private ValidatorFactory()
    {
    }

    /**
     * A new Validator each time, since a Validator's maps are only ever added to; the registries
     * are shared.
     */
    public static Validator createValidator()
    {
        return new Validator(simpleclasses, functions);
    }
}

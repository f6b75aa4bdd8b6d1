/*
 * Gives combinators a direct-style apply that either returns a value or throws
 * CannotEvalException, and adapts it to the continuation-passing apply the interpreter calls.
 * Subclasses implement only the direct apply and pull each argument through a get method that
 * casts it to the expected type. A failed cast or a disallowed null becomes a CannotEvalException.
 * Its message is built by createErrorMessage from the argument, the expected type name and this
 * combinator's toString. The continuation-passing apply then turns that exception into a trace
 * handed to the failure continuation.
 */
package lisp.combinator;

import lisp.Array;
import lisp.AssociativeContainer;
import lisp.CannotEvalException;
import lisp.Channel;
import lisp.Chars;
import lisp.Combinator;
import lisp.Function;
import lisp.GenericFunction;
import lisp.GuardedMethod;
import lisp.HashTable;
import lisp.List;
import lisp.ParameterizedBody;
import lisp.Rational;
import lisp.RubyStyleObject;
import lisp.Sexpression;
import lisp.SimpleClass;
import lisp.Symbol;
import lisp.concurrent.RunnableQueue;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;
import lisp.continuation.TraceBuilder;
import lisp.environment.Environment;

/**
 * TypeCheckCombinator is a Combinator which performs type checks
 * on its arguments. Throwing a CannotEvalException is a good
 * way to do this. Since it is a common operation for a
 * TypeCheckCombinator to check the type of its arguments, there
 * are a number of protected methods to simplify doing
 * this: getArray(), getChars(), etc. The normal CPS style
 * apply() is implemented by calling the other apply() (along with
 * the type checks) and passing its result to the
 * SuccessContinuation, or a trace to the FailureContinuation.
*/
public abstract class TypeCheckCombinator extends Combinator {
    
    /**
     * Both values go unchanged to Combinator; every subclass in this document passes a quotemask
     * of 0.
     */
    protected TypeCheckCombinator(int quotemask, int parametercount) {
        super(quotemask, parametercount);
    }
    
    /**
     * Implementations return the result directly and report any type or argument error by throwing
     * CannotEvalException, which the continuation-passing apply below catches and converts.
     */
    public abstract Sexpression apply(Environment environment,
                                      Sexpression[] arguments) throws CannotEvalException;
    
    /**
     * Final, so every subclass shares the same routing: a returned result goes to success, and a
     * CannotEvalException goes to failure.
     */
    @Override
    public final void apply(RunnableQueue queue,
                            Environment environment,
                            Sexpression[] arguments,
                            SuccessContinuation success, FailureContinuation failure) {
        // Only CannotEvalException is caught; anything else, such as an
        // ArrayIndexOutOfBoundsException from a get method given an index past the arguments,
        // propagates to the caller.
        try {
            Sexpression result = apply(environment, arguments);
            success.succeed(result);
        } catch (CannotEvalException e) {
            // The trace is built from the exception and the success continuation and then handed
            // to the failure continuation; on this path nothing reaches success.
            TraceBuilder builder = new TraceBuilder(e, success);
            builder.build();
            builder.invoke(failure);
        }
    }
    
    protected Array getArray(Sexpression[] arguments, int index)
    throws CannotEvalException {
        Sexpression sexpr = arguments[index];
        try {
            // A null argument skips the cast and falls through to the throw, while a wrong type
            // makes the cast throw ClassCastException, which is swallowed so that both cases end
            // in the same message; most getters below repeat this pattern.
            if (sexpr != null)
                return (Array) sexpr;
        } catch (ClassCastException e) { }
        throw new CannotEvalException(createErrorMessage("array", sexpr));
    }
    
    protected SimpleClass getClass(Sexpression[] arguments, int index)
    throws CannotEvalException {
        Sexpression sexpr = arguments[index];
        try {
            if (sexpr != null)
                return (SimpleClass) sexpr;
        } catch (ClassCastException e) { }
        throw new CannotEvalException(createErrorMessage("class", sexpr));
    }
    
    protected Chars getChars(Sexpression[] arguments, int index)
    throws CannotEvalException {
        // Non-optional form, so a null argument is rejected and callers such as StringTrim can use
        // the result without a null check.
        return getChars(arguments, index, false);
    }
    
    protected Chars getChars(Sexpression[] arguments, int index, boolean optional)
    throws CannotEvalException {
        Sexpression sexpr = arguments[index];
        try {
            // With optional true, a null argument is returned as null and the caller must handle
            // it; a non-null argument of another type still fails.
            if (optional || sexpr != null)
                return (Chars) sexpr;
        } catch (ClassCastException e) { }
        throw new CannotEvalException(createErrorMessage("string", sexpr));
    }
    
    protected TypeCheckCombinator getTypeCheckCombinator(Sexpression[] arguments,
                                                         int index)
    throws CannotEvalException {
        Sexpression sexpr = arguments[index];
        try {
            if (sexpr != null)
                return (TypeCheckCombinator) sexpr;
        } catch (ClassCastException e) { }
        throw new CannotEvalException(createErrorMessage("combinator", sexpr));
    }
    
    protected Channel getChannel(Sexpression[] arguments, int index)
    throws CannotEvalException {
        Sexpression sexpr = arguments[index];
        try {
            if (sexpr != null)
                return (Channel) sexpr;
        } catch (ClassCastException e) { }
        throw new CannotEvalException(createErrorMessage("channel", sexpr));
    }
    
    /**
     * Casts to the raw java.lang.Comparable interface, so any Sexpression class implementing it
     * passes.
     */
    protected Comparable getComparable(Sexpression[] arguments, int index)
        throws CannotEvalException {
        Sexpression sexpr = arguments[index];
        try {
            if (sexpr != null)
                return (Comparable) sexpr;
        } catch (ClassCastException e) { }
        throw new CannotEvalException(createErrorMessage("comparable",
        		sexpr));
    }
    
    protected AssociativeContainer getAssociativeContainer(Sexpression[] arguments, int index)
        throws CannotEvalException {
        Sexpression sexpr = arguments[index];
        try {
            if (sexpr != null)
                return (AssociativeContainer) sexpr;
        } catch (ClassCastException e) { }
        throw new CannotEvalException(createErrorMessage("array, hash-table or instance",
        		sexpr));
    }
    
    protected Function getFunction(Sexpression[] arguments, int index)
    throws CannotEvalException {
        Sexpression sexpr = arguments[index];
        try {
            if (sexpr != null)
                return (Function) sexpr;
        } catch (ClassCastException e) { }
        throw new CannotEvalException(createErrorMessage("function",
                                                         sexpr));
    }
    
    protected GenericFunction getGenericFunction(Sexpression[] arguments, int index)
    throws CannotEvalException {
        Sexpression sexpr = arguments[index];
        try {
            if (sexpr != null)
                return (GenericFunction) sexpr;
        } catch (ClassCastException e) { }
        throw new CannotEvalException(createErrorMessage("generic-function", sexpr));
    }
    
    protected HashTable getHashTable(Sexpression[] arguments, int index)
    throws CannotEvalException {
        Sexpression sexpr = arguments[index];
        try {
            if (sexpr != null)
                return (HashTable) sexpr;
        } catch (ClassCastException e) { }
        throw new CannotEvalException(createErrorMessage("hash-table", sexpr));
    }
    
    protected List getList(Sexpression[] arguments, int index)
    throws CannotEvalException {
        Sexpression sexpr = arguments[index];
        try {
            // Unlike the other getters, a null argument is returned rather than rejected, because
            // null passes any cast; the empty list therefore gets through as null, which TypeOf
            // also reports as list.
            return (List) sexpr;
        } catch (ClassCastException e) {
            throw new CannotEvalException(createErrorMessage("list", sexpr));
        }
    }
    
    protected GuardedMethod getMethod(Sexpression[] arguments, int index)
    throws CannotEvalException {
        Sexpression sexpr = arguments[index];
        try {
            if (sexpr != null)
                return (GuardedMethod) sexpr;
        } catch (ClassCastException e) { }
        throw new CannotEvalException(createErrorMessage("method", sexpr));
    }
    
    protected List getNonEmptyList(Sexpression[] arguments, int index)
    throws CannotEvalException {
        Sexpression sexpr = arguments[index];
        try {
            // Null is rejected with a "non-empty list" message, while a non-list gets the plain
            // "list" message from the catch. The CannotEvalException thrown inside the try is not
            // a ClassCastException, so it passes through the catch unchanged.
            if (sexpr != null)
                return (List) sexpr;
            else
                throw new CannotEvalException(createErrorMessage("non-empty list", sexpr));
        } catch (ClassCastException e) {
            throw new CannotEvalException(createErrorMessage("list", sexpr));
        }
    }
    
    protected RubyStyleObject getObject(Sexpression[] arguments, int index)
    throws CannotEvalException {
        Sexpression sexpr = arguments[index];
        try {
            if (sexpr != null)
                return (RubyStyleObject) sexpr;
        } catch (ClassCastException e) { }
        throw new CannotEvalException(createErrorMessage("instance", sexpr));
    }
    
    protected ParameterizedBody getParameterizedBody(Sexpression[] arguments, int index)
    throws CannotEvalException {
        Sexpression sexpr = arguments[index];
        try {
            if (sexpr != null)
                return (ParameterizedBody) sexpr;
        } catch (ClassCastException e) { }
        throw new CannotEvalException(createErrorMessage("lambda, mlambda or method", sexpr));
    }
    
    protected Rational getRational(Sexpression[] arguments, int index)
    throws CannotEvalException {
        return getRational(arguments, index, false);
    }
    
    protected Rational getRational(Sexpression[] arguments, int index, boolean optional)
    throws CannotEvalException {
        Sexpression sexpr = arguments[index];
        try {
            // Same optional rule as getChars: with optional true a null comes back as null, and
            // the error names the expected type as number.
            if (optional || sexpr != null)
                return (Rational) sexpr;
        } catch (ClassCastException e) { }
        throw new CannotEvalException(createErrorMessage("number", sexpr));
    }
    
    /**
     * Performs no type check and throws nothing, so the result may be null.
     */
    protected Sexpression getSexpression(Sexpression[] arguments, int index) {
        return arguments[index];
    }
    
    protected Symbol getSymbol(Sexpression[] arguments, int index, boolean optional)
    throws CannotEvalException {
        Sexpression sexpr = arguments[index];
        try {
            // Null counts as an atom only when optional is true, and no two-argument form exists,
            // so every caller must choose. For example, UnbindSlot passes false, so a null key
            // fails with "null is not a atom in unbind-slot".
            if (optional || sexpr != null)
                return (Symbol) sexpr;
        } catch (ClassCastException e) { }
        throw new CannotEvalException(createErrorMessage("atom", sexpr));
    }
    
    /**
     * A non-string argument given to string-trim yields "<argument> is not a string in string-trim". A
     * null argument is printed as "null".
     */
    final protected String createErrorMessage(String type, Sexpression argument) {
        StringBuilder builder = new StringBuilder();
        builder.append(argument);
        builder.append(" is not a ");
        builder.append(type);
        builder.append(" in ");
        // This appends the subclass's toString, so the message names the combinator by whatever
        // that returns; LambdaFactory does not override toString, so its messages use the
        // inherited text.
        builder.append(this);
        return builder.toString();
    }
}

/*
 * Wraps one failure so it can be passed on with call-site context. Call the constructor first,
 * then any append calls, which extend the message in place. build adds the trace from start, and
 * invoke hands the failure on. The builder exists only for an error whose value is Chars, so for
 * any other failure, append and build do nothing and invoke forwards the original value.
 */
package lisp.continuation;

import lisp.CannotEvalException;
import lisp.Chars;
import lisp.Combinator;
import lisp.Function;
import lisp.GenericFunction;
import lisp.Lambda;
import lisp.List;
import lisp.Sexpression;
import lisp.Symbol;
import lisp.compiler.GeneratedTypeCheckCombinator;
import lisp.environment.Environment;
import lisp.environment.NoSuchValueException;

/**
 * TraceBuilder is used for adding stack-trace info to 'error' sexpressions 
 * in the event of a CannotEvalException being thrown.
 * build() walks the continuation chain looking for function calls to
 * build up a list of 'in xxx', appending them to the message string if the
 * failure is 'error' with a string value; otherwise the original symbol and
 * value are passed on unchanged.
 */

public final class TraceBuilder {
    
    /**
     * Compared with == below, so it only matches a failure carrying this same Symbol instance.
     */
    private final static Symbol ERROR = Symbol.createSymbol("error");

    private final Symbol name;
    private final Sexpression value;
    private final SuccessContinuation start;
    private final StringBuilder builder;
    /**
     * Set only by build, so it stays null when build has not run or builder is null.
     */
    private Chars trace;

    public TraceBuilder(Symbol name,
                        Sexpression value, SuccessContinuation start) {

        this.name = name;
        this.value = value;
        this.start = start;

        if (name == ERROR && value instanceof Chars) {
            final Chars chars = (Chars)value;
            builder = new StringBuilder(chars.getString());
        } else {
            builder = null;
        }
    }

    public TraceBuilder(CannotEvalException e,
                        SuccessContinuation start) {

        this(e.getSymbol(), e.getSexpression(), start);
    }
    
    /**
     * Names a function for the trace. A GenericFunction gives its declared name, a Lambda gives a
     * name bound to it in its own environment chain, and other Combinators give toString. Anything
     * else yields null.
     */
    private static String getName(Sexpression function) {

        if (function == null) return null;

        if (function instanceof GenericFunction) {
            final GenericFunction genericfunction = (GenericFunction)function;
            final Symbol symbol = genericfunction.getFunctionName();
            return symbol.getName();
        }

        else if (function instanceof Lambda) {
            final Lambda lambda = (Lambda)function;
            try {
                final Environment environment = lambda.getEnvironment();
                // Searches by equals from the innermost environment outward, so the first matching
                // binding supplies the name.
                final Symbol symbol = environment.inverseAt(lambda);
                return symbol.getName();
            } catch (NoSuchValueException e) {
                return null;
            }
        }

        else if (function instanceof GeneratedTypeCheckCombinator) {
            // Tested before the Combinator branch so that, should such an object match it too, it
            // is still left out.
            return null; // type-check combinators are not reported
        }

        else if (function instanceof Combinator) {
            return function.toString();
        }

        return null;
    }
    
    public void append(String string) {
        if (builder == null) return;
        builder.append(string);
    }
    
    public void append(Symbol symbol) {
        append(symbol.getName());
    }

    public void append(List list) {
    	if (list == null)
    		append("nil");
    	else
    		append(list.toString());
    }

    public void append (Function function) {
        String name = getName(function);

        if (name == null) {
            // A null name is written as a placeholder, so the message still records that some
            // function was involved.
            append("<unknown>");
        } else {
            append(name);
        }
    }
    
    public void build() {
        
        if (builder == null) return;
        
        // Counts only frames that produced a name. After 13 names, the next ReceiveArgument
        // appends " ..." and stops the walk, even if that frame would have had no name.
        int steps = 0;
        SuccessContinuation continuation = start;
        
        while (continuation != null) {
            if (continuation instanceof ReceiveArgument) {

                if (steps > 12) {
                    builder.append(" ...");
                    break;
                }

                final ReceiveArgument receiveargument = 
                    (ReceiveArgument)continuation;

                final Sexpression function = receiveargument.getFunction();
                final String name = getName(function);

                if (name != null) {
                    builder.append(" in ");
                    builder.append(name);
                    steps++;
                }
            }

            // Continuations of other kinds are passed through, and the walk ends when getNext
            // returns null.
            continuation = continuation.getNext();
        }

        // For example, the message "bad arg" with frames foo then bar becomes "bad arg in foo in
        // bar".
        trace = new Chars(builder.toString());
    }

    public void invoke(FailureContinuation fail) {
        if (trace != null) {
            fail.fail(name, trace);
        } else {
            fail.fail(name, value);
        }
    }    
}

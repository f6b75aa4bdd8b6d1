/*
 * Evaluates a list as an application: the value of the head is passed to an ApplyValue
 * continuation built from the remaining elements, the environment and the original continuations.
 */
package lisp.evaluator;

import lisp.Chars;
import lisp.List;
import lisp.Sexpression;
import lisp.Symbol;
import lisp.concurrent.RunnableQueue;
import lisp.continuation.ApplyValue;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;
import lisp.environment.Environment;

public final class ListEvaluator extends Evaluator {
    private final RunnableQueue runnablequeue;
    private final List list;

    public ListEvaluator(RunnableQueue runnablequeue, Environment environment, List list,
            SuccessContinuation succeed, FailureContinuation fail) {
        super(environment, succeed, fail);
        this.runnablequeue = runnablequeue;
        this.list = list;
    }

    @Override
    public void run() {
        Sexpression first = list.first();
        // A nil head cannot be applied, so the failure continuation gets an error symbol and a
        // message, and nothing else runs.
        if (first == null) {
            fail.fail(Symbol.createSymbol("error"), new Chars("not a function null"));
            return;
        }

        List rest = list.rest();
        ApplyValue applyvalue = new ApplyValue(runnablequeue, environment, rest, succeed, fail);
        // A constant head is passed on as it is; any other head gets enQueueEvaluator, with
        // applyvalue as its success continuation.
        if (first.isConstant()) {
            applyvalue.succeed(first);
            return;
        }

        first.enQueueEvaluator(runnablequeue, environment, applyvalue, fail);
    }
}

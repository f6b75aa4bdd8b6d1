/*
 * Evaluates request expressions in turn and passes their values, in order, to succeed. Each
 * non-constant request is queued with this object as its continuation, so succeed runs once per
 * such request, while constants go straight into results.
 */
package lisp.continuation;

import lisp.Constant;
import lisp.List;
import lisp.Sexpression;
import lisp.concurrent.RunnableQueue;
import lisp.environment.Environment;

public final class ChainValues
    implements SuccessContinuation {

    private final RunnableQueue runnablequeue;
    private final Environment environment;
    private List requests;
    private List results;

    private final SuccessContinuation succeed;
    private final FailureContinuation fail;

    public ChainValues(RunnableQueue runnablequeue,
                       Environment environment,
                       List requests,
                       List results,
                       SuccessContinuation succeed,
                       FailureContinuation fail) {

        this.runnablequeue = runnablequeue;
        this.environment = environment;
        this.requests = requests;
        this.results = results;

        this.succeed = succeed;
        this.fail = fail;
    }

    public synchronized void succeed(Sexpression value) {

        results = new List(value, results);

        while (requests != null) {

            Sexpression request = requests.first();
            requests = requests.rest();

            if (!Constant.isConstant(request)) {
                request.enQueueEvaluator(runnablequeue, environment, this, fail);
                return;
            }

            results = new List(request, results);
        }

        // Results were pushed newest first. For example, requests (a 1 b) with results nil give
        // (vb 1 va x), which reverses to (x va 1 vb); rest then drops the first-pushed entry x,
        // leaving (va 1 vb).
        results = List.reverse(results);
        results = results.rest();
        succeed.succeed(results);
    }

    public SuccessContinuation getNext() {
        return succeed;
    }

}

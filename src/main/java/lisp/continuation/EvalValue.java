/*
 * Treats each received value as an expression to evaluate. Constants go straight to succeed, and
 * anything else is queued for evaluation in the stored environment with the same continuations, so
 * its result skips this object. getNext exposes succeed so a continuation walk passes through.
 */
package lisp.continuation;

import lisp.Constant;
import lisp.Sexpression;
import lisp.concurrent.RunnableQueue;
import lisp.environment.Environment;

public final class EvalValue
    implements SuccessContinuation {

    private final RunnableQueue runnablequeue;
    private final Environment environment;
    private final SuccessContinuation succeed;
    private final FailureContinuation fail;

    public EvalValue(RunnableQueue runnablequeue,
                     Environment environment,
                     SuccessContinuation succeed,
                     FailureContinuation fail) {

        this.runnablequeue = runnablequeue;
        this.environment = environment;
        this.succeed = succeed;
        this.fail = fail;
    }

    public void succeed(Sexpression value) {

        if (Constant.isConstant(value)) {
            succeed.succeed(value);
            return;
        }

        value.enQueueEvaluator 
            (runnablequeue, environment, succeed, fail);
    }

    public SuccessContinuation getNext() {
        return succeed;
    }

}

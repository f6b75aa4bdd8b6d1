/*
 * Evaluator for a value that needs no further evaluation: when run, it hands the stored constant
 * straight to the success continuation, without using the environment or the failure continuation.
 */
package lisp.evaluator;

import lisp.Sexpression;
import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;
import lisp.environment.Environment;

public final class ConstantEvaluator extends Evaluator {
    private final Sexpression constant;

    public ConstantEvaluator(Environment environment, Sexpression constant,
            SuccessContinuation succeed, FailureContinuation fail) {
        super(environment, succeed, fail);
        this.constant = constant;
    }

    @Override
    public void run() {
        succeed.succeed(constant);
    }
}

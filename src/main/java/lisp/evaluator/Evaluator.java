/*
 * Base for evaluation steps run as tasks. Each holds the environment to evaluate in and the
 * continuations that receive a result or an error, instead of returning one; the package-private
 * constructor limits subclasses to this package.
 */
package lisp.evaluator;

import lisp.continuation.FailureContinuation;
import lisp.continuation.SuccessContinuation;
import lisp.environment.Environment;

public abstract class Evaluator implements Runnable {
    protected final Environment environment;
    protected final SuccessContinuation succeed;
    protected final FailureContinuation fail;

    Evaluator(Environment environment, SuccessContinuation succeed, FailureContinuation fail) {
        this.environment = environment;
        this.succeed = succeed;
        this.fail = fail;
    }
}

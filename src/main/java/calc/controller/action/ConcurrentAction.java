package calc.controller.action;

import calc.Mediator;

import java.awt.event.ActionEvent;

import lisp.concurrent.RunnableQueue;
import lisp.concurrent.RunnableQueueFactory;

/**
 * Base class for actions initiated by a user.
 *
 * Keeps responsibility with Swing EDT thread but logic in thread of pool.
 */

abstract class ConcurrentAction extends AbstractMediatorAction implements Runnable
{

    ConcurrentAction(Mediator mediator) {
        super(mediator);
    }


    /**
     * @return the (concurrent) command to be executed.  Can be null.
     */

    protected Runnable getRunnable() { return this; }


    /**
     * Notifies this action to execute an (concurrent) command.
     */

    public final void actionPerformed(ActionEvent event) {
        // getRunnable runs on the event thread, so it may show dialogs. Null means the user
        // cancelled and nothing is queued.
        Runnable runnable = getRunnable();

        if (runnable == null)
        {
            return;
        }

        RunnableQueue runnablequeue =
            RunnableQueueFactory.getConcurrentRunnableQueue();

        // The command runs later on the concurrent queue, on a pool thread.
        runnablequeue.add(runnable);
    }
}

package calc.controller.action;

import calc.Mediator;

import javax.swing.AbstractAction;

/**
 * Base class for actions initiated by a user.
 */

abstract class AbstractMediatorAction extends AbstractAction {

    protected final Mediator mediator;


    /**
     * Subclasses look up singletons, such as the resource bundle, through this mediator.
     */
    protected AbstractMediatorAction(Mediator mediator) {
        this.mediator = mediator;
    }
}

/*
 * Base for controllers that reach shared singletons through one mediator reference set at
 * construction.
 */
package calc.controller;

import calc.Mediator;

/**
 * A logic component.
 */

abstract class MediatorController {

    protected final Mediator mediator;


    MediatorController(Mediator mediator) {
        this.mediator = mediator;
    }

}

/*
 * Applies bracket-matching caret highlighting to the program text area singleton supplied by the
 * mediator.
 */
package calc.controller;

import calc.Mediator;
import calc.view.ProgramTextArea;

/**
 * A controller for program documents.
 */

public final class ProgramTextAreaController
    extends SexpressionTextAreaController<ProgramTextArea>
{

    public ProgramTextAreaController(Mediator mediator) {
        super(mediator, ProgramTextArea.class);
    }

}

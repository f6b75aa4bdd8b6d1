package calc.controller.action;

import calc.model.Selection;
import calc.model.Sheet;

import javax.swing.Action;

/**
 * Base class for actions related to cells deploying the Chain of
 * Responsibility pattern.
 *
 * Implemented for abstracting the following pass-through pattern in actions
 * bound to keys:
 *
 * <b>if</b> an event <b>applies</b> <b>to</b> this action <b>then</b>
 *     &nbsp;&nbsp;&nbsp;&nbsp;execute this action on the event
 * <b>else</b>
 *     &nbsp;&nbsp;&nbsp;&nbsp;pass the event on to the action <b>next</b>
 *     <b>in</b> <b>the</b> <b>chain</b>
 */

public abstract class ChainableCellAction extends CellAction {

    /**
     * Null until setNextAction is called. Subclasses use it without a null check, so the chain
     * must be linked before the key binding fires.
     */
    private Action next;


    ChainableCellAction(Sheet sheet, Selection selection) {
        super(sheet, selection);
    }


    /**
     * Returns the next action in a chain of responsibility.
     *
     * @return the next action in a chain of responsibility or null if there
     * is no next action.
     */

    final Action getNextAction() {
        return next;
    }


    /**
     * Sets the next action in a chain of responsibility.
     *
     * @param action the next action in a chain of responsibility or null for
     * pointing to no other action.
     */

    public final void setNextAction(Action action) {
        // Replaces any earlier link. Passing null ends the chain.
        next = action;
    }
}

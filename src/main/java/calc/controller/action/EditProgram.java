package calc.controller.action;

import calc.Mediator;
import calc.model.ViewMode;
import calc.view.ProgramPanel;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

/**
 * An action for editing the sheet's program in the program view.
 */

public final class EditProgram extends AbstractMediatorAction {


    public EditProgram(Mediator mediator) {
        super(mediator);
    }


    public void postConstruct() {
        ResourceBundle bundle =
            mediator.getSingleton(ResourceBundle.class);

        putValue(NAME, bundle.getString("EDIT_PROGRAM") + "...   ");
    }


    /**
     * Runs directly on the event thread. The view shows the sheet's program,
     * so earlier cancelled edits are gone.
     */
    public void actionPerformed(ActionEvent event) {
        mediator.getSingleton(ProgramPanel.class).copyFromSheet();
        mediator.getSingleton(ViewMode.class).setProgramMode();
    }
}

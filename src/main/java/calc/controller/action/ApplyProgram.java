package calc.controller.action;

import calc.Mediator;
import calc.model.ViewMode;
import calc.view.ModulesPanel;
import calc.view.ProgramPanel;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

/**
 * An action for applying the edit of the program or of the modules,
 * whichever view is shown.
 */

public final class ApplyProgram extends AbstractMediatorAction {


    public ApplyProgram(Mediator mediator) {
        super(mediator);
    }


    public void postConstruct() {
        ResourceBundle bundle =
            mediator.getSingleton(ResourceBundle.class);

        putValue(NAME, bundle.getString("APPLY"));
    }


    /**
     * Runs directly on the event thread. It copies the shown view into the
     * sheet and switches back to sheet mode.
     */
    public void actionPerformed(ActionEvent event) {
        ViewMode viewmode = mediator.getSingleton(ViewMode.class);
        if (ViewMode.MODULES.equals(viewmode.getModeName())) {
            mediator.getSingleton(ModulesPanel.class).copyToSheet();
        } else {
            mediator.getSingleton(ProgramPanel.class).copyToSheet();
        }
        viewmode.setSheetMode();
    }
}

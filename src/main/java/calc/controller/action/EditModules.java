package calc.controller.action;

import calc.Mediator;
import calc.model.ViewMode;
import calc.view.ModulesPanel;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

/**
 * An action for editing the sheet's modules in the modules view.
 */

public final class EditModules extends AbstractMediatorAction {


    public EditModules(Mediator mediator) {
        super(mediator);
    }


    public void postConstruct() {
        ResourceBundle bundle =
            mediator.getSingleton(ResourceBundle.class);

        putValue(NAME, bundle.getString("EDIT_MODULES") + "...   ");
    }


    /**
     * Runs directly on the event thread. The view shows the sheet's modules,
     * so earlier cancelled edits are gone.
     */
    public void actionPerformed(ActionEvent event) {
        mediator.getSingleton(ModulesPanel.class).copyFromSheet();
        mediator.getSingleton(ViewMode.class).setModulesMode();
    }
}

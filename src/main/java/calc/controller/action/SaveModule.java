package calc.controller.action;

import calc.Mediator;
import calc.controller.ModuleSaveController;
import calc.controller.command.WriteModule;
import calc.model.WizardModel;
import calc.view.ModuleSaveDialog;

import java.util.ResourceBundle;

/**
 * An action for saving the sheet's program as a module with the module
 * save wizard.
 */

public final class SaveModule extends ConcurrentAction {


    public SaveModule(Mediator mediator) {
        super(mediator);
    }


    public void postConstruct() {
        ResourceBundle bundle =
            mediator.getSingleton(ResourceBundle.class);

        putValue(NAME, bundle.getString("SAVE_MODULE") + "...   ");
    }


    /**
     * Runs the wizard; the module is written only if it was saved at its
     * done step.
     */
    protected Runnable getRunnable() {
        WizardModel model = new WizardModel();
        ModuleSaveDialog dialog =
            mediator.createAndPostConstructObject(ModuleSaveDialog.class, model);
        ModuleSaveController controller = new ModuleSaveController(model, dialog);

        dialog.setWizardActions(controller.getNextAction(), controller.getBackAction());
        dialog.setVisible(true);

        if (!dialog.isSaved()) return null;
        return mediator.createAndPostConstructObject(WriteModule.class, dialog);
    }


    public void run() {
        assert false;
    }
}

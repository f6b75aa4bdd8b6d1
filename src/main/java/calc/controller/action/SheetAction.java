package calc.controller.action;

import calc.Mediator;
import calc.model.Sheet;
import calc.view.AppFrame;

import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Base class for actions related to the sheet.
 */

abstract class SheetAction extends ConcurrentAction {


    SheetAction(Mediator mediator) {
        super(mediator);
    }


    /**
     * @return true if the unsaved changes should be kept.
     */

    final boolean keepUnsavedChanges(String question) {
        // An unchanged sheet never prompts and counts as having nothing to keep.
        Sheet sheet = mediator.getSingleton(Sheet.class);
        if (!sheet.wasChanged()) return false;

        AppFrame appframe = mediator.getSingleton(AppFrame.class);

        ResourceBundle bundle =
            mediator.getSingleton(ResourceBundle.class);

        StringBuilder message = new StringBuilder();
        message.append(question);
        message.append(" ");
        message.append(bundle.getString("LOSE_UNSAVED_CHANGES"));

        // Index 0 is Yes and index 1 is No, which matches YES_OPTION and NO_OPTION. No is the
        // default button.
        String[] options = new String[] {
            "   " + bundle.getString("YES") + "   ",
            "   " + bundle.getString("NO") + "   "
        };

        int option =
            JOptionPane.showOptionDialog(
                appframe,
                message.toString(),
                bundle.getString("UNSAVED_CHANGES"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                options,
                options[1]
            );

        // Only an explicit Yes lets the action go ahead. Closing the dialog returns CLOSED_OPTION,
        // which keeps the changes as No does.
        return (option != JOptionPane.YES_OPTION);
    }
}

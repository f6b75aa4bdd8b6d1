package calc.controller.action;

import calc.view.ModulePanel;
import calc.view.ModulesPanel;
import calc.view.Style;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * An action for removing a module from the modules view; the sheet keeps
 * it until the view is applied.
 */

public final class DeleteModule extends AbstractAction {

    private final ModulePanel modulepanel;


    public DeleteModule(ModulePanel modulepanel) {
        this.modulepanel = modulepanel;
        putValue(SMALL_ICON, Style.getImageIcon("delete.png"));
    }


    /**
     * Runs directly on the event thread. The panel has no mediator, so the
     * modules view is its Swing ancestor.
     */
    public void actionPerformed(ActionEvent event) {
        ModulesPanel modulespanel = (ModulesPanel)
            SwingUtilities.getAncestorOfClass(ModulesPanel.class, modulepanel);
        modulespanel.removeModulePanel(modulepanel);
    }
}

package calc.controller;

import calc.view.ModulePanel;
import calc.view.ModulesPanel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Selects a module panel when it is clicked, and deselects the others.
 */

public final class ModulePanelController extends MouseAdapter {

    private final ModulePanel modulepanel;


    public ModulePanelController(ModulePanel modulepanel) {
        this.modulepanel = modulepanel;
    }


    /**
     * The panel has no mediator, so the modules view is its Swing ancestor.
     */
    @Override
    public void mousePressed(MouseEvent event) {
        ModulesPanel modulespanel = (ModulesPanel)
            SwingUtilities.getAncestorOfClass(ModulesPanel.class, modulepanel);
        modulespanel.selectModulePanel(modulepanel);
    }
}

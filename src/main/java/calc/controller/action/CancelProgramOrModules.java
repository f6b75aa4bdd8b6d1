/*
 * Leaves program or module editing by switching the view mode singleton back to sheet mode. Unlike
 * the concurrent actions, it does its work directly in actionPerformed on the calling thread.
 */
package calc.controller.action;

import calc.Mediator;
import calc.model.ViewMode;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

/**
 * An action for canceling the edit of a program document.
 */

public final class CancelProgramOrModules extends AbstractMediatorAction {


    public CancelProgramOrModules(Mediator mediator) {
        super(mediator);
    }


    public void postConstruct() {
        ResourceBundle bundle =
            mediator.getSingleton(ResourceBundle.class);

        putValue(NAME, bundle.getString("CANCEL"));
    }


    public void actionPerformed(ActionEvent event) {
        ViewMode viewmode = mediator.getSingleton(ViewMode.class);
        viewmode.setSheetMode();
    }
}

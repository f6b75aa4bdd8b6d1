/*
 * Action bound to F5 that re-evaluates every cell of the sheet singleton. It runs on the
 * concurrent queue because the inherited getRunnable returns the action itself.
 */
package calc.controller.action;

import calc.Mediator;
import calc.model.Sheet;

import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;

/**
 * An action for (re-)evaluating all cells.
 */

public class CalculateSheet extends ConcurrentAction {


    public CalculateSheet(Mediator mediator) {
        super(mediator);
    }


    public void postConstruct() {
        ResourceBundle bundle =
            mediator.getSingleton(ResourceBundle.class);

        String name = bundle.getString("CALCULATE_SHEET") + "   ";
        putValue(NAME, name);
        // Key code F5 with no modifier keys.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
    }


    public void run() {
        Sheet sheet = mediator.getSingleton(Sheet.class);
        sheet.reevaluate();
    }
}

/*
 * Interrupts the running evaluation through the evaluator singleton, and is enabled only while the
 * calculation singleton reports a running calculation. postConstruct sets the label and the
 * initial enabled state, then subscribes to calculation state changes. On each change the running
 * state is read again and applied on the Swing event thread.
 */
package calc.controller.action;

import calc.Mediator;
import calc.controller.Evaluator;
import calc.model.Calculation;
import calc.model.CalculationListener;

import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

/**
 * An action for canceling a calculation.
 */

public class InterruptCalculation extends ConcurrentAction
    implements CalculationListener
{


    public InterruptCalculation(Mediator mediator) {
        super(mediator);
    }


    public void postConstruct() {
        Calculation calculation =
            mediator.getSingleton(Calculation.class);

        ResourceBundle bundle =
            mediator.getSingleton(ResourceBundle.class);

        String name = bundle.getString("INTERRUPT_CALCULATION") + "   ";
        putValue(NAME, name);

        setEnabled();

        calculation.addCalculationListener(this);
    }


    public void calculationStateChanged() {
        setEnabled();
    }


    /**
     * Runs as the queued task, because the inherited getRunnable returns this action.
     */
    public void run() {
        Evaluator evaluator = mediator.getSingleton(Evaluator.class);
        evaluator.interrupt();
    }


    /**
     * The running flag is read at once on the calling thread; only the call to setEnabled(boolean)
     * is deferred to the event thread.
     */
    private void setEnabled() {
        Calculation calculation =
            mediator.getSingleton(Calculation.class);

        boolean enabled = calculation.isRunning();

        SwingUtilities.invokeLater(
            () -> setEnabled(enabled)
        );
    }
}

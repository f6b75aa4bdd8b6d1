package calc.controller;

import calc.model.WizardModel;
import calc.model.WizardModelListener;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * A controller for a wizard: the current step is the model's, and the
 * next and back actions go to the steps the subclass names. The actions
 * are enabled only where the subclass has a next or back step.
 */

public abstract class AbstractWizardController<D> implements WizardModelListener
{

    private final WizardModel model;

    private final D dialog;

    private final Action nextaction;

    private final Action backaction;


    AbstractWizardController(WizardModel model, D dialog)
    {
        this.model = model;
        this.dialog = dialog;
        this.nextaction = new AbstractAction() {
            public void actionPerformed(ActionEvent event) {
                model.setStep(getNextStep());
            }
        };
        this.backaction = new AbstractAction() {
            public void actionPerformed(ActionEvent event) {
                model.setStep(getBackStep());
            }
        };
        model.addWizardModelListener(this);
        stepChanged();
    }


    public String getCurrentStep() {
        return model.getStep();
    }


    public D getDialog() {
        return dialog;
    }


    /**
     * The dialog's next button uses this action.
     */
    public Action getNextAction() {
        return nextaction;
    }


    /**
     * The dialog's back button uses this action.
     */
    public Action getBackAction() {
        return backaction;
    }


    /**
     * Enables the actions for the new step.
     */
    @Override
    public void stepChanged() {
        nextaction.setEnabled(hasNextStep());
        backaction.setEnabled(hasBackStep());
    }


    /**
     * @return the step the next action goes to.
     */
    abstract String getNextStep();


    /**
     * @return the step the back action goes to.
     */
    abstract String getBackStep();


    abstract boolean hasNextStep();


    abstract boolean hasBackStep();

}

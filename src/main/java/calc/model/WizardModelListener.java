/*
 * Callback sent each time the wizard step is set.
 */
package calc.model;

public interface
WizardModelListener
{
	void
	stepChanged();
}

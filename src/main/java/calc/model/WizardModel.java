/*
 * Holds the current wizard step name, starting at START_STEP. setStep accepts any string, null
 * included, and always notifies listeners under this object's lock.
 */
package calc.model;

import java.util.LinkedList;

public final class
WizardModel
{
	public static final String
	START_STEP = "start";

	private final LinkedList<WizardModelListener>
	listeners;

	private String
	step;

	public WizardModel()
	{
		listeners = new LinkedList<WizardModelListener>();

		step = START_STEP;
	}

	public synchronized void
	addWizardModelListener(
		final WizardModelListener
		listener)
	{
		listeners.add(listener);
	}

	public synchronized String
	getStep()
	{
		return step;
	}

	public synchronized void
	setStep(
		final String
		step)
	{
		this.step = step;

		stepChanged();
	}

	private void
	stepChanged()
	{
		for (final WizardModelListener listener : listeners)
		{
			listener.stepChanged();
		}
	}
}

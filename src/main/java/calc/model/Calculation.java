/*
 * Tracks whether a calculation is running and tells registered listeners when that state flips.
 * started and stopped notify only on a real transition, so a repeated call sends no event.
 * Listeners run while this object's lock is held.
 */
package calc.model;

import java.util.LinkedList;

public final class
Calculation
{
	private final LinkedList<CalculationListener>
	listeners;

	private boolean
	running;

	public Calculation()
	{
		listeners = new LinkedList<CalculationListener>();
	}

	public synchronized void
	addCalculationListener(
		final CalculationListener
		listener)
	{
		listeners.add(listener);
	}

	private void
	calculationStateChanged()
	{
		for (final CalculationListener listener : listeners)
		{
			listener.calculationStateChanged();
		}
	}

	public synchronized boolean
	isRunning()
	{
		return running;
	}

	public synchronized void
	stopped()
	{
		// Already stopped: no event is sent.
		if (!running)
		{
			return;
		}

		running = false;

		calculationStateChanged();
	}

	public synchronized void
	started()
	{
		// Already running: no event is sent.
		if (running)
		{
			return;
		}

		running = true;

		calculationStateChanged();
	}
}

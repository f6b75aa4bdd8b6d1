/*
 * Holds which of three views is shown, starting with SHEET, and notifies listeners on every setter
 * call. A setter sends an event even when the mode does not change. Listeners run under this
 * object's lock.
 */
package calc.model;

import java.util.LinkedList;

public final class
ViewMode
{
	public static final String
	SHEET = "Sheet";

	public static final String
	PROGRAM = "Program";

	public static final String
	MODULES = "Modules";

	private final LinkedList<ViewModeListener>
	listeners;

	/**
	 * Always one of the three constants above.
	 */
	private String
	modename;

	public ViewMode()
	{
		listeners = new LinkedList<ViewModeListener>();

		modename = SHEET;
	}

	public synchronized void
	addViewModeListener(
		final ViewModeListener
		listener)
	{
		listeners.add(listener);
	}

	private void
	viewModeChanged()
	{
		for (final ViewModeListener listener : listeners)
		{
			listener.viewModeChanged();
		}
	}

	public synchronized String
	getModeName()
	{
		return modename;
	}

	public synchronized void
	setSheetMode()
	{
		modename = SHEET;

		viewModeChanged();
	}

	public synchronized void
	setProgramMode()
	{
		modename = PROGRAM;

		viewModeChanged();
	}

	public synchronized void
	setModulesMode()
	{
		modename = MODULES;

		viewModeChanged();
	}
}

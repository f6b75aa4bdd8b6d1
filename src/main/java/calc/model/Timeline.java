/*
 * Wraps a Swing UndoManager and tells listeners when undo or redo availability may have changed,
 * skipping events when it clearly has not. Listener delivery is synchronized on this object, but
 * the manager calls themselves are not.
 */
package calc.model;

import java.util.LinkedList;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public final class
Timeline
{
	private final UndoManager
	manager;

	private final LinkedList<TimelineListener>
	listeners;

	public Timeline()
	{
		manager = new UndoManager();

		listeners = new LinkedList<TimelineListener>();
	}

	public synchronized void
	addTimelineListener(
		final TimelineListener
		listener)
	{
		listeners.add(listener);
	}

	private synchronized void
	timelineChanged()
	{
		for (final TimelineListener listener : listeners)
		{
			listener.timelineChanged(this);
		}
	}

	public void
	addEdit(
		final UndoableEdit
		edit)
	{
		// Availability is captured before the edit so it can be compared with the state after it.
		final boolean
		canundobefore = manager.canUndo();

		final boolean
		canredobefore = manager.canRedo();

		manager.addEdit(edit);

		// Fires when the first undoable edit appears, or when the edit discards what could be
		// redone.
		if (!canundobefore ||
			canredobefore)
		{
			timelineChanged();
		}
	}

	public void
	clear()
	{
		// Clearing always notifies, whether or not anything was stored.
		manager.discardAllEdits();

		timelineChanged();
	}

	public void
	undo()
	{
		final boolean
		canredobefore = manager.canRedo();

		// UndoManager.undo throws CannotUndoException when nothing can be undone, so callers check
		// canUndo first.
		manager.undo();

		// Fires when undo has just run out or redo has just become available.
		if (!manager.canUndo() ||
			!canredobefore)
		{
			timelineChanged();
		}
	}

	public void
	redo()
	{
		final boolean
		canundobefore = manager.canUndo();

		// UndoManager.redo throws CannotRedoException when nothing can be redone.
		manager.redo();

		// Fires when redo has just run out or undo has just become available.
		if (!manager.canRedo() ||
			!canundobefore)
		{
			timelineChanged();
		}
	}

	public boolean
	canUndo()
	{
		return manager.canUndo();
	}

	public boolean
	canRedo()
	{
		return manager.canRedo();
	}
}

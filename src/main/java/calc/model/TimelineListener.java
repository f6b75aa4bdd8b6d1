/*
 * Callback carrying the Timeline whose undo or redo state changed.
 */
package calc.model;

public interface
TimelineListener
{
	void
	timelineChanged(
		final Timeline
		timeline);
}

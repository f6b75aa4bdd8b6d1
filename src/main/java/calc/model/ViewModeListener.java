/*
 * Callback sent after any view mode setter runs.
 */
package calc.model;

public interface
ViewModeListener
{
	void
	viewModeChanged();
}

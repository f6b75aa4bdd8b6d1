/*
 * Callback sent whenever the current file reference is set or cleared.
 */
package calc.model;

public interface
FileListener
{
	void
	fileChanged();
}

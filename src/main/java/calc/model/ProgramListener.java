/*
 * Callback sent when the program changes.
 */
package calc.model;

public interface
ProgramListener
{
	void
	programChanged();
}

/*
 * Callback sent after any change to the log's exceptions.
 */
package calc.model;

public interface
LogListener
{
	void
	logChanged();
}

/*
 * Callback sent when a Calculation starts or stops.
 */
package calc.model;

public interface
CalculationListener
{
	void
	calculationStateChanged();
}

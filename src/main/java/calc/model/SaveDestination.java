/*
 * The two places a sheet can be saved to.
 */
package calc.model;

public enum
SaveDestination
{
	LOCAL,
	CLOUD;
}

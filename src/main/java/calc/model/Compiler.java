package calc.model;

import lisp.Sexpression;
import lisp.parser.Parser;

/**
 * Turns a cell's formula text into the expression the cell evaluates. Empty text, nil and text the
 * parser rejects all give null.
 */
final class
Compiler
implements
Runnable
{
	private final String
	formula;

	private Sexpression
	sexpression;

	Compiler(
		final String
		formula)
	{
		this.formula = formula;
	}

	public void
	run()
	{
		// Empty text is not handed to the parser, which would build the top-level environment.
		if (formula.length() > 0)
		{
			sexpression = new Parser(formula, 0).getSexpression();
		}
	}

	Sexpression
	getSexpression()
	{
		return sexpression;
	}
}

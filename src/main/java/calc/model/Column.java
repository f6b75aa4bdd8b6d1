package calc.model;

/**
 * Column with a 1-based index. Its label is letters: A to Z, then AA, AB and so on.
 */
public final class
Column
{
	private final int
	index;

	Column(
		final int
		index)
	{
		this.index = index;
	}

	public int
	getIndex()
	{
		return index;
	}

	public String
	getLabel()
	{
		return toLabel(index);
	}

	public int
	getWidth()
	{
		// Every column has the same fixed width.
		return 80;
	}

	public boolean
	equals(
		final Object
		object)
	{
		if (this == object)
		{
			return true;
		}

		if (object == null ||
			getClass() != object.getClass())
		{
			return false;
		}

		final Column
		column = (Column) object;

		return index == column.index;
	}

	public int
	hashCode()
	{
		return index;
	}

	public String
	toString()
	{
		return getLabel();
	}

	/**
	 * Indexes below 1 have no label and throw.
	 */
	public static String
	toLabel(
		final int
		index)
	{
		if (index < 1)
		{
			throw new IllegalArgumentException();
		}

		final StringBuilder
		builder = new StringBuilder();

		int
		i = index;

		// Bijective base 26: 1 is A, 26 is Z, 27 is AA.
		for (;
		i > 0;
		i = (i - 1) / 26)
		{
			builder.insert(0, (char) ('A' + (i - 1) % 26));
		}

		return builder.toString();
	}

	/**
	 * Throws NumberFormatException for text that is not made of capital letters A to Z.
	 */
	public static int
	toIndex(
		final String
		label)
	{
		int
		index = 0;

		if (label.isEmpty())
		{
			throw new NumberFormatException("no column: " + label);
		}

		for (final char c : label.toCharArray())
		{
			if (c < 'A' ||
				c > 'Z')
			{
				throw new NumberFormatException("no column: " + label);
			}

			index = index * 26 + (c - 'A' + 1);
		}

		return index;
	}
}

/*
 * A sheet row identified by a 1-based index that doubles as its label. equals and hashCode use
 * only the index. The static helpers convert between label and index and find the first digit in a
 * cell reference.
 */
package calc.model;

public final class
Row
{
	private final int
	index;

	Row(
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
	getHeight()
	{
		// Every row reports the same fixed height.
		return 24;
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

		final Row
		row = (Row) object;

		return index == row.index;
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

	public static String
	toLabel(
		final int
		index)
	{
		// Indices below 1 have no label, so 0 or a negative value is rejected.
		if (index < 1)
		{
			throw new IllegalArgumentException();
		}

		return Integer.toString(index);
	}

	public static int
	toIndex(
		final String
		label)
	{
		// Throws NumberFormatException for text that is not a plain integer.
		return Integer.parseInt(label);
	}

	/**
	 * Returns the position of the first ASCII digit at or after index. For example, "AB12" from 0
	 * gives 2. Throws if no digit follows.
	 */
	public static int
	nextDigit(
		final String
		string,

		final int
		index)
	{
		char c;

		int
		i = index;

		for (;
		i < string.length();
		i++)
		{
			c = string.charAt(i);

			if (c >= '0' &&
				c <= '9')
			{
				return i;
			}
		}

		throw new IllegalArgumentException();
	}
}

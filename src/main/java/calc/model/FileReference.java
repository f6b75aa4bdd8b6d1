/*
 * Holds the file the sheet is tied to and notifies listeners on every set, even when the same file
 * is set again. clear is setFile with null and also notifies. Listeners run under this object's
 * lock.
 */
package calc.model;

import java.io.File;
import java.util.LinkedList;

public final class
FileReference
{
	private final LinkedList<FileListener>
	listeners;

	private File
	file;

	public FileReference()
	{
		listeners = new LinkedList<FileListener>();
	}

	public synchronized void
	addFileListener(
		final FileListener
		listener)
	{
		listeners.add(listener);
	}

	private void
	fileChanged()
	{
		for (final FileListener listener : listeners)
		{
			listener.fileChanged();
		}
	}

	public synchronized File
	getFile()
	{
		return file;
	}

	public synchronized void
	setFile(
		final File
		file)
	{
		this.file = file;

		fileChanged();
	}

	public void
	clear()
	{
		setFile(null);
	}
}

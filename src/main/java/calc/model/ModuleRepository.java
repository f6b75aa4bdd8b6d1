package calc.model;

import calc.io.ModuleReader;

import java.io.IOException;
import java.net.URI;

import lisp.module.AbstractRepository;

import propertyset.VisitorException;

/**
 * Repository of the sheet's modules, loading module files through one ModuleReader, so the
 * reader's session cookie is kept across the loads of dependencies.
 */
public final class
ModuleRepository
extends
AbstractRepository
{
	private final ModuleReader
	reader;

	public ModuleRepository()
	{
		reader = new ModuleReader();
	}

	@Override
	protected lisp.module.Module
	loadModule(
		final URI
		uri)
	throws
	IOException
	{
		try
		{
			return reader.readFrom(uri);
		}
		catch (final VisitorException exception)
		{
			throw new IOException(exception.getMessage(), exception);
		}
	}
}

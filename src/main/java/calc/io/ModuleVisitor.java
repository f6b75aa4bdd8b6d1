/*
 * Collects module definitions from a parsed document during a depth-first traversal. enter records
 * child values into pending fields, and leave, at the close of a module or dependency entry,
 * bundles those fields into a Module or ModuleDependency and clears them. The inmodule and
 * independency flags route the shared child names name and uri to the module or to the current
 * dependency, so dependencies are read only when nested inside a module. One traversal fills the
 * visitor, which is then read through getModule or getModules.
 */
package calc.io;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.StringTokenizer;

import lisp.module.ModuleDependency;

import propertyset.PropertySet;
import propertyset.Visitor;
import propertyset.VisitorException;

/**
 * A custom visitor for a property set.
 */

final class ModuleVisitor implements Visitor
{
	/**
	 * Finished modules in document order; getModule expects exactly one.
	 */
	private final LinkedList<lisp.module.Module> modules = new LinkedList<lisp.module.Module>();
	private final LinkedList<ModuleDependency> dependencies = new LinkedList<ModuleDependency>();
	private final LinkedList<String> moduleexports = new LinkedList<String>();
	private boolean inmodule;
	private boolean independency;
	private String modulename;
	private Integer moduleversion;
	private URI moduleuri;
	private String modulecommentde;
	private String modulecommenten;
	private String modulebody;
	private String dependencyname;
	private Integer dependencyversion;
	private URI dependencyuri;

	public ModuleVisitor()
	{
	}

	@Override // Visitor
	public int enter(PropertySet propertyset) throws VisitorException
	{
		if (propertyset.hasName("sheet"))
			return DEPTH_FIRST; // visit
		if (propertyset.hasName("module"))
		{
			inmodule = true;
			return DEPTH_FIRST; // visit
		}
		// Entries outside a module are ignored, apart from the sheet and module entries handled
		// above.
		if (!inmodule)
			;
		else if (propertyset.hasName("name"))
		{
			if (independency)
				dependencyname = propertyset.getValue();
			else
				modulename = propertyset.getValue();
		}
		else if (propertyset.hasName("version"))
			moduleversion = getIntegerValue(propertyset);
		else if (propertyset.hasName("uri") || propertyset.hasName("url"))
		{
			if (independency)
				dependencyuri = getURIValue(propertyset);
			else
				moduleuri = getURIValue(propertyset);
		}
		else if (propertyset.hasName("comment-de") || propertyset.hasName("description"))
			modulecommentde = propertyset.getValue();
		else if (propertyset.hasName("comment-en"))
			modulecommenten = propertyset.getValue();
		else if (propertyset.hasName("export"))
			moduleexports.addLast(propertyset.getValue());
		else if (propertyset.hasName("exports"))
		{
			// Both a series of export entries and one space-separated exports entry add to the
			// same list, so "car cdr" adds two names.
			StringTokenizer tokenizer = new StringTokenizer(propertyset.getValue(), " ", false);
			while (tokenizer.hasMoreTokens())
				moduleexports.addLast(tokenizer.nextToken());
		}
		else if (propertyset.hasName("body"))
			modulebody = propertyset.getValue();
		else if (propertyset.hasName("dependency"))
		{
			// Descending lets the dependency's name, uri and minimum-required-version reach the
			// dependency fields until leave closes it.
			independency = true;
			return DEPTH_FIRST; // visit
		}
		else if (propertyset.hasName("minimum-required-version"))
			dependencyversion = getIntegerValue(propertyset);
		return LEAF; // do not visit
	}

	@Override // Visitor
	public void leave(PropertySet propertyset)
	{
		if (propertyset.hasName("module"))
		{
			// The lists are copied because they are cleared below and reused for the next module.
			lisp.module.Module module = new lisp.module.Module(modulename, moduleversion, moduleuri, modulecommentde, modulecommenten, new ArrayList<String>(moduleexports), modulebody, new ArrayList<ModuleDependency>(dependencies));
			modules.addLast(module);
			modulename = null;
			moduleversion = null;
			moduleuri = null;
			modulecommentde = null;
			modulecommenten = null;
			moduleexports.clear();
			modulebody = null;
			dependencies.clear();
			inmodule = false;
		}
		if (propertyset.hasName("dependency"))
		{
			// The dependency is collected into dependencies, which the enclosing module takes when
			// it closes.
			ModuleDependency dep = new ModuleDependency(dependencyname, dependencyversion, dependencyuri, null);
			dependencies.addLast(dep);
			dependencyname = null;
			dependencyversion = null;
			dependencyuri = null;
			independency = false;
		}
	}

	public lisp.module.Module getModule() throws VisitorException
	{
		if (modules.isEmpty())
			throw new VisitorException("no module");
		if (modules.size() > 1)
			throw new VisitorException("more than one module");
		return modules.getFirst();
	}

	public Collection<lisp.module.Module> getModules()
	{
		// Returns a copy, so callers cannot change the visitor's list.
		return new ArrayList<lisp.module.Module>(modules);
	}

	private static Integer getIntegerValue(PropertySet propertyset) throws VisitorException
	{
		String value = propertyset.getValue();
		try
		{
			return Integer.valueOf(value);
		}
		catch (NumberFormatException e)
		{
			// This helper is used for both version and minimum-required-version, hence the general
			// message.
			throw new VisitorException("version is not a valid integer");
		}
	}

	private static URI getURIValue(PropertySet propertyset) throws VisitorException
	{
		String value = propertyset.getValue();
		try
		{
			return new URI(value);
		}
		catch (URISyntaxException e)
		{
			throw new VisitorException(String.format("uri or url %s is not valid", value));
		}
	}

}

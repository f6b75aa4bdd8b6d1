/*
 * Converts a Module and its dependencies into the property-set layout that ModuleVisitor reads
 * back. The result is a module entry with name, version, uri, comment-de, comment-en, one export
 * child per export, body, and one nested dependency entry per dependency. Subclasses share the
 * sheet held by the base class.
 */
package calc.io;

import calc.model.Sheet;

import java.net.URI;
import java.util.Collection;

import lisp.module.ModuleDependency;

import propertyset.PropertySet;

/**
 * Abstract base class for a writer that uses an xml file (using property set).
 */

abstract class SheetOrModuleWriter extends SheetReaderOrWriter
{
	SheetOrModuleWriter(Sheet sheet)
	{
		super(sheet);
	}

	static PropertySet toPropertySet(lisp.module.Module module)
	{
		String name = module.getName();
		int version = module.getVersion();
		URI uri = module.getURI();
		String commentde = module.getCommentDe();
		String commenten = module.getCommentEn();
		Collection<String> exports = module.getExports();
		String body = module.getBody();
		PropertySet propertyset = new PropertySet();
		propertyset.setName("module");
		propertyset.addChild("name", name);
		// Numbers are written as decimal text, and ModuleVisitor parses them back with
		// Integer.valueOf.
		propertyset.addChild("version", Integer.toString(version));
		propertyset.addChild("uri", uri.toString());
		propertyset.addChild("comment-de", commentde);
		propertyset.addChild("comment-en", commenten);
		// Exports are written as separate export children rather than one space-joined value;
		// ModuleVisitor accepts both forms.
		for (String export : exports)
			propertyset.addChild("export", export);
		propertyset.addChild("body", body);
		Collection<ModuleDependency> dependencies = module.getDependencies();
		for (ModuleDependency dependency : dependencies)
			propertyset.addChild(toPropertySet(dependency));
		return propertyset;
	}

	/**
	 * The dependency version is written as minimum-required-version, the name ModuleVisitor routes
	 * to the dependency.
	 */
	private static PropertySet toPropertySet(ModuleDependency dependency)
	{
		String name = dependency.getName();
		int version = dependency.getMinimumRequiredVersion();
		URI uri = dependency.getURI();
		PropertySet propertyset = new PropertySet();
		propertyset.setName("dependency");
		propertyset.addChild("name", name);
		propertyset.addChild("minimum-required-version", Integer.toString(version));
		propertyset.addChild("uri", uri.toString());
		return propertyset;
	}

}

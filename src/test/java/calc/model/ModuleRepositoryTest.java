/*
 * Tests how a module repository loads modules from file URIs and fills in their dependencies from
 * local: addresses resolved in the temporary folder. write creates a module file exporting f, with
 * an optional dependency on base. names lists the loaded modules in repository order as name plus
 * version.
 */
package calc.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;

import lisp.CannotEvalException;
import lisp.environment.Environment;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModuleRepositoryTest
{
	@TempDir
	Path directory;

	/**
	 * Module name at version, needing base at least at the given version from local:base.
	 */
	private URI write(String file, String name, int version, int baseversion) throws IOException
	{
		// A base version of 0 means no dependency element at all.
		String dependency = baseversion == 0 ? "" : "<dependency><name>base</name><minimum-required-version>" + baseversion
			+ "</minimum-required-version><uri>local:base</uri></dependency>";
		Path path = directory.resolve(file);
		// Each module's own uri element is file:x, while the test passes the file's real URI to
		// addModule.
		Files.writeString(path, "<module><name>" + name + "</name><version>" + version + "</version><uri>file:x</uri>"
			+ "<export>f</export><body>(defun f (x) x)</body>" + dependency + "</module>");
		return path.toUri();
	}

	private static ArrayList<String> names(ModuleRepository repository)
	{
		ArrayList<String> names = new ArrayList<String>();
		for (lisp.module.Module module : repository.getModules())
			names.add(module.getName() + module.getVersion());
		return names;
	}

	@BeforeEach
	void useLocalFolder()
	{
		// Both settings are needed for local:base to resolve to base.xml in this folder.
		System.setProperty("java.protocol.handler.pkgs", "calc.io.streamhandler");
		System.setProperty("calc.local.modules", directory.toString());
	}

	@Test
	void dependenciesComeFromTheirAddressesAndBeforeTheirUsers() throws IOException
	{
		write("base.xml", "base", 2, 0);
		ModuleRepository repository = new ModuleRepository();
		repository.addModule(write("top.xml", "top", 1, 2));
		repository.satisfyDependencies();
		// base comes first although only top was added: dependencies are ordered before their
		// users.
		assertEquals(java.util.List.of("base2", "top1"), names(repository));
	}

	@Test
	void presentModuleSatisfiesWithoutLoadingAndOldOrWrongOnesFail() throws IOException
	{
		ModuleRepository repository = new ModuleRepository();
		repository.addModule(write("b.xml", "base", 3, 0));
		repository.addModule(write("top.xml", "top", 1, 3));
		repository.satisfyDependencies();
		assertEquals(java.util.List.of("base3", "top1"), names(repository));
		// Neither an older nor a newer module replaces one of the same version or newer.
		assertEquals(null, repository.addModule(write("old.xml", "base", 3, 0)));

		write("base.xml", "base", 1, 0);
		ModuleRepository tooold = new ModuleRepository();
		tooold.addModule(write("top.xml", "top", 1, 2));
		// base.xml holds version 1 but top needs 2, so satisfying fails.
		assertThrows(IOException.class, tooold::satisfyDependencies);

		write("base.xml", "other", 5, 0);
		ModuleRepository wrongname = new ModuleRepository();
		wrongname.addModule(write("top.xml", "top", 1, 2));
		// The file at local:base now holds a module named other, which does not meet a need for
		// base.
		assertThrows(IOException.class, wrongname::satisfyDependencies);
	}

	@Test
	void modulesThatNeedEachOtherAreSatisfiedButGiveNoEnvironment() throws IOException
	{
		Files.writeString(directory.resolve("base.xml"), "<module><name>base</name><version>1</version><uri>file:x</uri><body></body>"
			+ "<dependency><name>top</name><minimum-required-version>1</minimum-required-version><uri>local:top</uri></dependency></module>");
		ModuleRepository repository = new ModuleRepository();
		repository.addModule(write("top.xml", "top", 1, 1));
		// The timeout guards against the two modules that need each other looping forever.
		assertTimeoutPreemptively(Duration.ofSeconds(10), repository::satisfyDependencies);
		assertEquals(2, names(repository).size());
		// With each module needing the other, building an environment fails.
		assertThrows(CannotEvalException.class, () -> repository.createEnvironment(new Environment()));
	}
}

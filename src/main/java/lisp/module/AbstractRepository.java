package lisp.module;

import java.io.IOException;
import java.net.URI;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.TreeSet;

import lisp.CannotEvalException;
import lisp.Combinator;
import lisp.GenericFunction;
import lisp.Lambda;
import lisp.Sexpression;
import lisp.Symbol;
import lisp.environment.Environment;
import lisp.environment.NotBoundException;
import lisp.environment.io.EnvironmentReader;

/**
 * repository of <code>Module</code> objects
 */
public abstract class AbstractRepository
{
    /**
     * Keyed by module name, so the repository holds at most one version of each module at a time.
     */
    private final HashMap<String, Module> modulesbyname = new HashMap<String, Module>();

    protected AbstractRepository()
    {
    }

    /**
     * adds a <code>Module</code> object
     * 
     * @param newmodule
     *            name and version of the module define its identity
     * @return the new <code>Module</code> object if added,<br/>
     *         <code>null</code> otherwise
     */
    public final Module addModule(Module newmodule)
    {
        final String name = newmodule.getName();
        final Module oldmodule = modulesbyname.get(name);

        // A module replaces one of the same name only if its version is strictly higher: with
        // version 2 present, adding version 2 returns null and keeps the first, adding version 3
        // replaces it.
        if (oldmodule != null && oldmodule.getVersion().intValue() >= newmodule.getVersion().intValue())
            return null;

        modulesbyname.put(name, newmodule);

        return newmodule;
    }

    /**
     * adds a set of <code>Module</code> objects to the repository
     * 
     * @param modules
     *            collection of <code>Module</code> objects to be added
     */
    public final void addModules(Collection<Module> modules)
    {
        // Return values are ignored, so a module no newer than one already present is dropped
        // without notice.
        for (Module module : modules)
        {
            addModule(module);
        }
    }

    /**
     * adds a <code>Module</code> object to the repository to satisfy the given
     * <code>ModuleDependency</code> object
     * 
     * @param dependency
     *            <code>ModuleDependency</code> object to be satisfied
     * @return the added <code>Module</code> object or <code>null</code> if it
     *         was not added
     * @throws IOException
     *             in case of an I/O error
     */
    public final Module addModule(ModuleDependency dependency) throws IOException
    {
        return addModule(dependency.getName(), dependency.getMinimumRequiredVersion().intValue(), dependency.getURI());
    }

    /**
     * adds a <code>Module</code> object to the repository to satisfy a module
     * if the given minimum required version is not present in the repository.
     * 
     * <p/>The <code>Module</code> object artifact is conventionally loaded
     * from a URI using {@link #loadModule(URI)}.
     * 
     * @param expectedname
     *            expected name of the module
     * @param minimumrequiredversion
     *            minimum version of the module required
     * @param uri
     *            URI of the module artifact
     * @return the added <code>Module</code> object or <code>null</code> if it
     *         was not added
     * @throws IOException
     *             in case of an I/O error
     */
    public final Module addModule(String expectedname, int minimumrequiredversion, URI uri) throws IOException
    {
        Module module = modulesbyname.get(expectedname);

        // A present module whose version meets the minimum is kept, without loading the URI, and
        // null is returned since nothing was added.
        if (module != null && module.getVersion().intValue() >= minimumrequiredversion)
            return null;

        module = loadModule(uri);

        final String name = module.getName();
        final int version = module.getVersion();

        // The loaded artifact must have the requested name and reach the minimum version;
        // otherwise nothing is added and the call fails with IOException.
        if (!expectedname.equals(name))
            throw new IOException(String.format("expected module name %s but loaded %s", expectedname, name));

        if (module.getVersion().intValue() < minimumrequiredversion)
            throw new IOException(String.format("minimum required version of module %s is %s but loaded version is %s", expectedname, minimumrequiredversion, version));

        // Unless loadModule itself changed the repository, any present module is older than the
        // minimum and the loaded one is at least the minimum, so this call inserts or replaces and
        // returns the loaded module.
        return addModule(module);
    }

    /**
     * adds a <code>Module</code> object from the given URI.
     * <p/>
     * Call to this method is equivalent to call to {@link #loadModule(URI)}
     * followed by call to {@link #addModule(Module)}.
     * 
     * @param uri
     *            URI of the <code>Module</code> object to be added
     * @return the added <code>Module</code> object or null if it was not added
     * @throws IOException
     *             in case of an I/O error
     */
    public Module addModule(URI uri) throws IOException
    {
        final Module module = loadModule(uri);
        return addModule(module);
    }

    /**
     * loads a <code>Module</code> object from the given URI
     * 
     * @param uri
     *            URI of the <code>Module</code> object to be loaded
     * @return the loaded <code>Module</code> object
     * @throws IOException
     *             in case of an I/O error
     */
    protected abstract Module loadModule(URI uri) throws IOException;

    /**
     * removes the specified <code>Module</code> object
     * 
     * @param name
     *            name of the <code>Module</code> object to be removed
     * @return the removed <code>Module</code> object (or <code>null</code> if
     *         there was no module with that name)
     */
    public final Module removeModule(String name)
    {
        return modulesbyname.remove(name);
    }

    /**
     * clears the whole set of <code>Module</code> objects
     */
    public final void clearModules()
    {
        modulesbyname.clear();
    }

    /**
     * returns a collection of <code>Module</code> objects sorted by dependency
     * depth, then by name
     * 
     * @return a collection of <code>Module</code> objects sorted by dependency
     *         depth, then by name
     */
    public final Collection<Module> getModules()
    {
        final Collection<Module> modules = modulesbyname.values();
        final TopologicalComparator comparator = new TopologicalComparator();

        // prepare writes a depth into each Module object, so it must run on exactly these modules
        // before the TreeSet compares them.
        comparator.prepare(modules);

        // The TreeSet drops elements that compare equal; depth ties fall back to names, which are
        // unique map keys, so no module is lost.
        final TreeSet<Module> sortedmodules = new TreeSet<Module>(comparator);

        sortedmodules.addAll(modules);

        // The result is a sorted copy, so later additions or removals do not show in it.
        return Collections.unmodifiableCollection(sortedmodules);
    }

    /**
     * satisfies all dependencies of <code>Module</code> objects recursively<br/>
     * Only modules previously added to the repository can have dependencies.
     * 
     * @throws IOException
     *             in case of an I/O error
     */
    public final void satisfyDependencies() throws IOException
    {
        // Used as a stack: dependencies are taken from the end, so the most recently queued one is
        // handled first.
        final LinkedList<ModuleDependency> agenda = new LinkedList<ModuleDependency>();

        // initial state
        for (Module module : modulesbyname.values())
        {
            final Collection<ModuleDependency> dependencies = module.getDependencies();
            agenda.addAll(dependencies);
        }

        // loop
        while (!agenda.isEmpty())
        {
            final ModuleDependency dependency = agenda.removeLast();
            // May load from the dependency's URI and throws IOException on a name or version
            // mismatch; modules added before the failure stay in the repository.
            final Module module = addModule(dependency);

            // if no new module has been added,
            // there is nothing to be done.
            if (module == null)
                continue;

            final Collection<ModuleDependency> dependencies = module.getDependencies();
            agenda.addAll(dependencies);
        }
    }

    /**
     * creates an <code>Environment</code> object from a parent
     * <code>Environment</code> object<br/>
     * The module <code>Environment</code> dependencies are satisfied before to
     * be initialized and the module exports are merged in a whole new
     * module-free <code>Environment</code> object.
     * 
     * @param parent
     *            parent <code>Environment</code> of the return value
     * @return an <code>Environment</code> object with all the exports of the
     *         <code>Module</code> objects in the repository
     * @throws CannotEvalException
     *             if the module dependencies are not satisfied
     */
    public final Environment createEnvironment(Environment parent) throws CannotEvalException
    {
        // Modules come ordered by dependency depth, so a dependency's environment is stored in
        // environmentsbyname before any dependent module reads from it.
        final Collection<Module> modules = getModules();
        final HashMap<String, Environment> environmentsbyname = new HashMap<String, Environment>();

        for (Module module : modules)
        {
            // Each module body is read in its own child of parent that sees the exports of its
            // declared dependencies and nothing from other modules.
            final Environment child = new Environment(parent);
            final Collection<ModuleDependency> dependencies = module.getDependencies();

            for (ModuleDependency dependency : dependencies)
            {
                final String dependencyname = dependency.getName();
                // The dependency is looked up by name only; whatever version is present counts
                // here.
                final Module dependencymodule = modulesbyname.get(dependencyname);

                if (dependencymodule == null)
                    throw new CannotEvalException("dependencies not satisfied");

                final Collection<String> exports = dependencymodule.getExports();
                final Environment sibling = environmentsbyname.get(dependencyname);

                // In a dependency cycle, the dependency has not been read yet.
                if (sibling == null)
                    throw new CannotEvalException("dependencies not satisfied");

                copyExports(sibling, child, exports);
            }

            final String name = module.getName();
            final String body = module.getBody();
            final EnvironmentReader reader = new EnvironmentReader(child);

            // Reading the body binds its definitions in child; exports are copied from child
            // afterwards, so the body must bind every name it exports.
            reader.readFrom(body);

            environmentsbyname.put(name, child);
        }

        // The returned environment gets the exports of all modules merged into one fresh child of
        // parent.
        final Environment child = new Environment(parent);

        for (Module module : modules)
        {
            final String name = module.getName();
            final Collection<String> exports = module.getExports();
            final Environment sibling = environmentsbyname.get(name);

            copyExports(sibling, child, exports);
        }

        return child;
    }

    private static void copyExports(Environment source, Environment destination, Collection<String> exports) throws CannotEvalException
    {
        for (String export : exports)
        {
            final Symbol symbol = Symbol.createSymbol(export);
            copySymbolValue(source, destination, symbol);
        }
    }

    private static void copySymbolValue(Environment sourceenvironment, Environment destinationenvironment, Symbol symbol) throws CannotEvalException
    {
        final Sexpression sourcevalue;

        try
        {
            // An export the module never bound makes the whole environment creation fail.
            sourcevalue = sourceenvironment.at(symbol);
        }

        catch (NotBoundException exception)
        {
            throw new CannotEvalException(String.format("cannot export %s", symbol));
        }

        try
        {
            final Sexpression destinationvalue = destinationenvironment.at(symbol);

            // The same object reached twice, such as a value a module re-exports from its
            // dependency, is left as is; distinct values under one name are combined, so two
            // modules exporting f as Lambda objects yield one GenericFunction f holding both.
            if (sourcevalue != destinationvalue)
            {
                final GenericFunction destinationfunction = toGenericFunction(symbol, destinationvalue);

                merge(sourcevalue, destinationfunction);
                destinationenvironment.add(false, symbol, destinationfunction);
            }
        }

        catch (NotBoundException exception)
        {
            destinationenvironment.add(false, symbol, sourcevalue);
        }
    }

    /**
     * An existing GenericFunction is returned itself, not copied, so the merge extends that
     * object; any other value is wrapped in a new GenericFunction named after the symbol.
     */
    private static GenericFunction toGenericFunction(Symbol symbol, Sexpression value) throws CannotEvalException
    {
        if (value instanceof GenericFunction)
        {
            return (GenericFunction) value;
        }

        final GenericFunction function = new GenericFunction(symbol);

        merge(value, function);

        return function;
    }

    /**
     * Only Lambda, Combinator and GenericFunction values can be merged; any other value, null
     * included, makes the name collision an error.
     */
    private static void merge(Sexpression source, GenericFunction destination) throws CannotEvalException
    {
        if (source instanceof Lambda)
            destination.addLambda((Lambda) source);

        else if (source instanceof Combinator)
            destination.addCombinator((Combinator) source);

        else if (source instanceof GenericFunction)
            destination.addGenericFunction((GenericFunction) source);

        else throw new CannotEvalException(String.format("cannot merge %s", destination.getFunctionName()));
    }
}

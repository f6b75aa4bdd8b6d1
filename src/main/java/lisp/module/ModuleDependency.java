package lisp.module;

import java.net.URI;

/**
 * dependency of a <code>Module</code> on another module by name, with the
 * minimum version required and the URI to load it from
 */
public final class ModuleDependency
{
    private final String name;
    private final Integer minimumrequiredversion;
    private final URI uri;

    /**
     * @param module
     *            the module satisfying the dependency, if already known; the
     *            repository resolves dependencies by name, so it is not kept
     */
    public ModuleDependency(String name, Integer minimumrequiredversion, URI uri, Module module)
    {
        this.name = name;
        this.minimumrequiredversion = minimumrequiredversion;
        this.uri = uri;
    }

    public String getName()
    {
        return name;
    }

    public Integer getMinimumRequiredVersion()
    {
        return minimumrequiredversion;
    }

    public URI getURI()
    {
        return uri;
    }
}

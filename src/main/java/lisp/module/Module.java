/*
 * Holds a module's name, version, URI, two comment texts, export names, body text and
 * dependencies, all set once at construction. The getters return them as stored, the collections
 * included. Depth is the only field that can change; it starts out null.
 */
package lisp.module;

import java.net.URI;
import java.util.Collection;

/**
 * module: a named and versioned Lisp body with its exports and dependencies
 */
public final class Module
{
    private final String name;
    private final Integer version;
    private final URI uri;
    private final String commentde;
    private final String commenten;
    private final Collection<String> exports;
    private final String body;
    private final Collection<ModuleDependency> dependencies;

    /**
     * Set by <code>TopologicalComparator.prepare</code> only.
     */
    private Integer depth;

    public Module(String name, Integer version, URI uri, String commentde, String commenten, Collection<String> exports, String body, Collection<ModuleDependency> dependencies)
    {
        this.name = name;
        this.version = version;
        this.uri = uri;
        this.commentde = commentde;
        this.commenten = commenten;
        this.exports = exports;
        this.body = body;
        this.dependencies = dependencies;
    }

    public String getName()
    {
        return name;
    }

    public Integer getVersion()
    {
        return version;
    }

    public URI getURI()
    {
        return uri;
    }

    public String getCommentDe()
    {
        return commentde;
    }

    public String getCommentEn()
    {
        return commenten;
    }

    public Collection<String> getExports()
    {
        return exports;
    }

    public String getBody()
    {
        return body;
    }

    public Collection<ModuleDependency> getDependencies()
    {
        return dependencies;
    }

    /**
     * Answers null until setDepth has been called.
     */
    Integer getDepth()
    {
        return depth;
    }

    /**
     * Package-private, so only code inside lisp.module can set the depth.
     */
    void setDepth(Integer depth)
    {
        this.depth = depth;
    }
}

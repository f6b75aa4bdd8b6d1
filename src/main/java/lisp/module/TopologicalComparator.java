/*
 * Orders modules so each comes after the modules it depends on. prepare indexes the given modules
 * by name and gives each a depth: 0 with no dependencies, otherwise one more than its deepest
 * dependency. compare sorts by that depth, then by name, so prepare must run over the whole set
 * before compare reads the stored depths.
 */
package lisp.module;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;

final class TopologicalComparator implements Comparator<Module>
{
    private final HashMap<String, Module> modulesbyname = new HashMap<String, Module>();

    void prepare(Collection<Module> modules)
    {
        for (Module module : modules)
        {
            final String name = module.getName();

            modulesbyname.put(name, module);
            // Every depth is cleared first so depthFirst can tell unvisited modules (null) from
            // ones already done in this pass.
            module.setDepth(null);
        }

        for (Module module : modules)
        {
            depthFirst(module);
        }
    }

    private void depthFirst(Module module1)
    {
        if (module1.getDepth() != null)
            return;

        // Set before recursing so a dependency cycle stops here instead of looping; e.g. C needs
        // nothing, B needs C, A needs B gives C=0, B=1, A=2.
        module1.setDepth(0);

        final Collection<ModuleDependency> dependencies = module1.getDependencies();

        for (ModuleDependency dependency : dependencies)
        {
            final Module module2 = getModule(dependency);

            if (module2 == null)
                throw new IllegalStateException("comparator not prepared");

            depthFirst(module2);

            final int depth1 = module1.getDepth();
            final int depth2 = module2.getDepth() + 1;

            if (depth2 > depth1)
                module1.setDepth(depth2);
        }
    }

    private Module getModule(ModuleDependency dependency)
    {
        final String name = dependency.getName();
        return modulesbyname.get(name);
    }

    @Override
    public int compare(Module module1, Module module2)
    {
        final int depth1 = module1.getDepth();
        final int depth2 = module2.getDepth();

        if (depth1 < depth2)
            return -1;

        if (depth1 > depth2)
            return 1;

        final String name1 = module1.getName();
        final String name2 = module2.getName();

        return name1.compareTo(name2);
    }
}

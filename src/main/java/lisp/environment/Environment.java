/*
 * Scopes form a chain through parent: lookups search this map first and then each parent in turn,
 * and the nearest binding wins. Only the root may be frozen, and freezing affects only overriding
 * adds, which then shadow the root's bindings instead of rebinding them. SymbolMap stores each
 * scope's bindings.
 */
package lisp.environment;

import java.util.LinkedList;

import lisp.List;
import lisp.Sexpression;
import lisp.Symbol;

/**
 * Manages a (finite) map between symbols and sexpressions.
 * Can support a 'chain' of environments, with optional freezing
 * of the 'root' (top-level) environment.
*/

public final class Environment {
    private final SymbolMap map;
    private Environment parent;
    private boolean frozen;

    public Environment() {
        this(null);
    }

    public Environment(Environment parent) {
        this.parent = parent;
        // An initial size hint, because the map grows as bindings are added.
        this.map = new SymbolMap(31);
    }

    /**
     * Binds names to values by position, so each name must be a Symbol and values must be at least
     * as long as names. Values beyond the last name are ignored.
     */
    public Environment(Environment parent,
                       List names,
                       Sexpression[] values) {

        this.parent = parent;
        this.map = new SymbolMap(values.length);
        int position = 0;

        while (names != null) {

            final Symbol name = (Symbol)names.first();
            final Sexpression value = values[position++];

            map.put(name, value);
            names = names.rest();
        }
    }

    public Environment getParent() {
        return parent;
    }

    public void setParent(Environment parent) {
        this.parent = parent;
    }

    public void freeze() {
        if (parent != null) {
            throw new IllegalStateException
                ("only the root environment can be frozen");
        }

        frozen = true;
    }

    public boolean isFrozen() {
        return frozen;
    }

    /**
     * Without override, or when no scope binds the name, the binding is added here and shadows any
     * outer ones. For example, with local chained to a frozen root that binds x, add(true, x, v)
     * on local puts x into local.
     */
    public synchronized void add(boolean override,
                                 Symbol name,
                                 Sexpression value) {

        // Rebinds the nearest existing binding, searching outward. A binding found in a frozen
        // environment is left intact and is shadowed in the environment just inside it; with none
        // inside it, as when this is the frozen root, it is rebound in place.
        if (override) {
            Environment environment = this;
            Environment previous = null;

            do {
                if (environment.map.containsName(name)) {
                    if (environment.frozen && previous != null) {
                        previous.map.put(name, value);
                    } else {
                        environment.map.put(name, value);
                    }
                    
                    return;
                }

                previous = environment;
                environment = environment.parent;

            } while (environment != null);
        }

        map.put(name, value);
    }

    /**
     * Uses containsName rather than a null check on get, so a binding to null is still found and
     * returns null. Only a name bound in no scope raises NotBoundException.
     */
    public synchronized Sexpression at(Symbol name) 
    throws NotBoundException {

        Environment environment = this;

        do {
            if (environment.map.containsName(name)) {
                return environment.map.get(name);
            }

            environment = environment.parent;

        } while (environment != null);

        throw new NotBoundException(name);
    }
    
    /**
     * The reverse of at: each scope is scanned by equals, innermost first, and the first match is
     * returned.
     */
    public synchronized Symbol inverseAt(Sexpression value)
    throws NoSuchValueException {
        
        Environment environment = this;
        
        do {
            Symbol name = environment.map.inverseGet(value);
            
            if (name != null) return name;
            environment = environment.parent;
            
        } while (environment != null);
        
        throw new NoSuchValueException();
    }

    public synchronized Environment copy() {
        final Copier copier = new Copier();
        return copier.copy(this);
    }

    /**
     * Lists only this scope's own names, not those of its parents.
     */
    public LinkedList<Symbol> getNames() {
    	return map.nameList();
    }
}

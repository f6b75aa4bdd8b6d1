package lisp.environment;

import lisp.Symbol;

/**
 * Copies the chain of environments up to a frozen one, which is shared, as are the values.
 */
final class Copier {

    Environment copy(Environment environment) {

        if (environment == null || environment.isFrozen()) {
            return environment;
        }

        final Environment copy = new Environment(copy(environment.getParent()));

        for (Symbol name : environment.getNames()) {
            try {
                copy.add(false, name, environment.at(name));
            } catch (NotBoundException e) {
                // not reached: the name is bound in this very environment
                throw new IllegalStateException(e);
            }
        }

        return copy;
    }
}

/*
 * Base of the entries ObjectStructure queues, pairing a property set with the visitor callback
 * that is due for it.
 */
package propertyset;

abstract
class Move {

    final PropertySet propertyset;

    Move(final PropertySet propertyset) {
        this.propertyset = propertyset;
    }

    abstract boolean isEnter();
}

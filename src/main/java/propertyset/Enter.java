/*
 * Agenda entry that makes ObjectStructure call the visitor's enter on its property set.
 */
package propertyset;

final
class Enter extends Move {

    Enter(final PropertySet propertyset) {
        super(propertyset);
    }

    @Override
    boolean isEnter() {
        return true;
    }
}

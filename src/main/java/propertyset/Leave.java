/*
 * Agenda entry that makes ObjectStructure call the visitor's leave on its property set.
 */
package propertyset;

final
class Leave extends Move {

    Leave(final PropertySet propertyset) {
        super(propertyset);
    }

    @Override
    boolean isEnter() {
        return false;
    }
}

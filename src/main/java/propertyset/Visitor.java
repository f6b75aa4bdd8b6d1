/*
 * Callbacks for ObjectStructure; the value enter returns chooses how the node's children are
 * walked.
 */
package propertyset;

public
interface Visitor {

    int LEAF         = 0;
    int DEPTH_FIRST  = 1;
    int BREADTH_FIRST= 2;
    int END          = 3;

    int enter(PropertySet propertyset) throws VisitorException;
    void leave(PropertySet propertyset) throws VisitorException;
}

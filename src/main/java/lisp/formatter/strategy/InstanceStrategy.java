/*
 * Prints an instance as a #.(let ...) form that allocates an instance of its class by name, sets
 * each slot with .=, and returns the instance, frozen when the source was frozen. Slot keys are
 * written bare, and values are quoted unless constant.
 */
package lisp.formatter.strategy;

import lisp.RubyStyleObject;
import lisp.Sexpression;
import lisp.SimpleClass;
import lisp.Symbol;

final class InstanceStrategy extends AssociativeContainerStrategy {

    @Override
    public String getPreamble(Sexpression sexpression) {
        RubyStyleObject object = (RubyStyleObject) sexpression;
        Symbol classname = getClassName(object);
        StringBuilder builder = new StringBuilder();
        builder.append("#.(let ((instance (allocate-instance ");
        // An instance with no class, or whose class has no name, is written as allocate-instance
        // nil.
        if (classname == null) {
            builder.append("nil");
        } else {
            builder.append(classname);
        }
        builder.append("))) (progn ");
        return builder.toString();
    }

    @Override
    public String getSeparator() {
        return " ";
    }

    @Override
    public String getBeforeKey(Sexpression key) {
        // Each slot becomes (.= instance key value); the key is not quoted, unlike in array
        // output.
        return "(.= instance ";
    }

    @Override
    public String getAfterKey(Sexpression key) {
        return " ";
    }

    @Override
    public String getBeforeValue(Sexpression value) {
        if (isConstant(value)) {
            return "";
        }
        return "(quote ";
    }

    @Override
    public String getAfterValue(Sexpression value) {
        if (isConstant(value)) {
            return ")";
        }
        return "))";
    }

    @Override
    public String getAppendix(Sexpression sexpression) {
        RubyStyleObject object = (RubyStyleObject) sexpression;
        if (object.isFrozen()) {
            return " (freeze instance)))";
        }
        return " instance))";
    }

    /**
     * Returns null, rather than failing, when the instance has no class.
     */
    private static Symbol getClassName(RubyStyleObject object) {
        SimpleClass clazz = object.classOf();
        if (clazz == null) {
            return null;
        }
        return clazz.getClassName();
    }
}

/*
 * Prints an array as a #.(let ...) form that rebuilds it: make-array with the dimensions, one
 * set-array-element call per key, and a trailing freeze when the source array is frozen.
 */
package lisp.formatter.strategy;

import lisp.Array;
import lisp.Sexpression;

final class ArrayStrategy extends AssociativeContainerStrategy {

    @Override
    public String getPreamble(Sexpression sexpression) {
        Array array = (Array) sexpression;
        int[] dimensions = array.getDimensions();

        StringBuilder builder = new StringBuilder();
        boolean first = true;
        builder.append("#.(let ((array (make-array (quote (");
        // Dimensions are separated by spaces; dimensions {2, 3} give a preamble ending in
        // (make-array (quote (2 3))))) (progn followed by a space.
        for (int dimension : dimensions) {
            if (first) {
                first = false;
            } else {
                builder.append(" ");
            }
            builder.append(dimension);
        }
        builder.append("))))) (progn ");
        return builder.toString();
    }

    @Override
    public String getSeparator() {
        return " ";
    }

    @Override
    public String getBeforeKey(Sexpression key) {
        // Array keys are always wrapped in quote, so each key is passed literally; getAfterKey
        // closes that quote.
        return "(set-array-element array (quote ";
    }

    @Override
    public String getAfterKey(Sexpression key) {
        return ") ";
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
        // Closes the value's quote when one was opened, and always closes the set-array-element
        // call.
        if (isConstant(value)) {
            return ")";
        }
        return "))";
    }

    @Override
    public String getAppendix(Sexpression sexpression) {
        Array array = (Array) sexpression;
        // The progn's last form gives the result: (freeze array) after all elements are set when
        // the source was frozen, otherwise the array itself.
        if (array.isFrozen()) {
            return " (freeze array)))";
        }
        return " array))";
    }
}

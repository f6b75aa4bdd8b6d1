package lisp.equality.strategy;

import java.util.Arrays;

import lisp.Array;
import lisp.List;
import lisp.equality.EqualityTest;

final class ArrayStrategy extends AssociativeContainerStrategy<List, Array> {

    ArrayStrategy(EqualityTest equality) {
        super(equality);
    }

    /**
     * Arrays must have the same dimensions and the same number of filled slots before their slots
     * are compared.
     */
    @Override
    protected boolean haveEqualMeta(Array array1, Array array2) {
        return Arrays.equals(array1.getDimensions(), array2.getDimensions())
                && array1.size() == array2.size();
    }
}

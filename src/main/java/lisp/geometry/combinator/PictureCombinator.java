/*
 * Base for combinators that take picture arguments, adding a checked lookup on top of
 * TypeCheckCombinator.
 */
package lisp.geometry.combinator;

import lisp.CannotEvalException;
import lisp.Sexpression;
import lisp.combinator.TypeCheckCombinator;
import lisp.geometry.Picture;

abstract class PictureCombinator extends TypeCheckCombinator {

    PictureCombinator(int quotemask, int parametercount) {
        super(quotemask, parametercount);
    }

    /**
     * A null argument and one that is not a Picture both end in the same CannotEvalException
     * naming the expected type "picture".
     */
    Picture getPicture(Sexpression[] arguments, int index) throws CannotEvalException {
        Sexpression arg = arguments[index];
        try {
            if (arg != null) {
                return (Picture) arg;
            }
        } catch (ClassCastException ex) {
            /* fall through */
        }
        throw new CannotEvalException(createErrorMessage("picture", arg));
    }
}

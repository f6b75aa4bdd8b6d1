package lisp.compiler;

import lisp.combinator.TypeCheckCombinator;

/**
 * GeneratedTypeCheckCombinator is a form of
 * TypeCheckCombinator meant to be used by the
 * compiler.
 **/
public abstract class GeneratedTypeCheckCombinator extends TypeCheckCombinator {
    
    /**
     * This adds nothing beyond TypeCheckCombinator, and the arguments are forwarded unchanged.
     */
    protected GeneratedTypeCheckCombinator(int quotemask, int parameters) {
        super(quotemask, parameters);
    }
}

/*
 * Drives the object system through Lisp text: classes and traits, instances and their slots,
 * change-class, and generic functions that dispatch on argument classes. Each expression is parsed
 * and evaluated in the per-test environment, and its printed value is compared with the expected
 * text. Refusals are checked through the message carried by the thrown CannotEvalException. Later
 * expressions in a test depend on definitions made by earlier ones, so their order matters.
 */
package lisp.combinator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import lisp.CannotEvalException;
import lisp.Closure;
import lisp.Sexpression;
import lisp.environment.Environment;
import lisp.parser.Parser;

class ObjectsTest {

    /** Each test works in its own child of the top level, so its definitions stay there. */
    private final Environment environment = new Environment(EnvironmentFactory.createEnvironment());

    private String eval(String text) throws CannotEvalException {
        Sexpression value = new Closure(environment, new Parser(environment, text, 0).getSexpression()).eval();
        return String.valueOf(value);
    }

    private void check(String expected, String expression) throws CannotEvalException {
        assertEquals(expected, eval(expression), expression);
    }

    private void refused(String message, String expression) {
        CannotEvalException e = assertThrows(CannotEvalException.class, () -> eval(expression), expression);
        // The failure's sexpression is compared as text with every double quote removed, so a
        // message built from string parts matches plain expected text.
        assertEquals(message, e.getSexpression().toString().replace("\"", ""), expression);
    }

    @Test
    void classesTraitsAndInstances() throws CannotEvalException {
        eval("(defclass shape ())");
        eval("(deftrait printable ())");
        check("point", "(defclass point (shape printable))");
        eval("(setq p (allocate-instance point))");
        check("point", "(class-of p)");
        check("(shape printable)", "(direct-superclasses point)");
        refused("cannot allocate instance of trait printable", "(allocate-instance printable)");
        refused("nothing is not a class in defclass", "(defclass other (nothing))");
    }

    @Test
    void slots() throws CannotEvalException {
        eval("(defclass pair ())");
        eval("(setq p (allocate-instance pair))");
        // y is assigned before x, yet slot-values lists x first, so it does not report slots in
        // assignment order.
        eval("(assign p (quote y) 2)");
        eval("(assign p (quote x) 1)");
        check("(1 nil)", "(cons (slot-value p (quote x)) (cons (slot-value p (quote z)) nil))");
        check("((x 1) (y 2))", "(slot-values p)");
        check("(t nil)", "(cons (slot-bound? p (quote x)) (cons (slot-bound? p (quote z)) nil))");
        // unbind-slot answers the value the slot held; afterwards x is unbound and no longer
        // listed by slot-values.
        check("1", "(unbind-slot p (quote x))");
        check("(nil ((y 2)))", "(cons (slot-bound? p (quote x)) (cons (slot-values p) nil))");
    }

    @Test
    void changeClass() throws CannotEvalException {
        eval("(defclass before ())");
        eval("(defclass after ())");
        eval("(deftrait role ())");
        eval("(setq p (allocate-instance before))");
        eval("(assign p (quote x) 1)");
        eval("(change-class p after)");
        check("(after ((x 1)))", "(cons (class-of p) (cons (slot-values p) nil))");
        refused("cannot change class of instance to trait role", "(change-class p role)");
        eval("(freeze p)");
        // The expected message contains the printed instance, got by evaluating p, because freeze
        // makes change-class refuse with the instance named.
        refused("instance " + eval("p") + " is frozen in change-class", "(change-class p before)");
    }

    /**
     * The tests expect the first form after a method's parameters to act as a guard: a method
     * applies only when it is non-nil, and the last form gives the result. The circle method's
     * guard reads slot r, which c does not have yet; m keeps that method for remove-method.
     */
    private void defineAreas() throws CannotEvalException {
        eval("(defclass figure ())");
        eval("(defclass circle (figure))");
        eval("(defclass square (figure))");
        eval("(defclass text ())");
        eval("(setq c (allocate-instance circle))");
        eval("(setq s (allocate-instance square))");
        eval("(defmethod area ((f figure) y) y (quote figure))");
        eval("(setq m (defmethod area ((c circle) y) (slot-value c (quote r)) (quote circle)))");
    }

    @Test
    void genericFunctions() throws CannotEvalException {
        defineAreas();
        check("figure", "(area s 1)");
        // Without slot r the circle guard is nil, so dispatch falls back to the figure method,
        // whose guard y is 1.
        check("figure", "(area c 1)");
        eval("(assign c (quote r) 1)");
        check("circle", "(area c 1)");
        check("circle", "(area c nil)");
        // Only the figure method matches s by class, and its guard y is nil, so nothing applies.
        refused("no applicable method in area", "(area s nil)");
        refused("no applicable method in area", "(area 5 1)");
    }

    @Test
    void removeMethod() throws CannotEvalException {
        defineAreas();
        eval("(assign c (quote r) 1)");
        // With only the figure method left, c gets figure even though its circle guard would now
        // hold.
        eval("(remove-method area m)");
        check("figure", "(area c 1)");
    }

    @Test
    void respondTo() throws CannotEvalException {
        defineAreas();
        eval("(setq t1 (allocate-instance text))");
        check("(t nil)", "(cons (respond-to? c area) (cons (respond-to? t1 area) nil))");
    }

    @Test
    void validatorRefusals() throws CannotEvalException {
        eval("(defclass base ())");
        eval("(defclass derived (base))");
        // derived already has base as a superclass, so naming both is refused, and the refused
        // defclass binds nothing.
        refused("superclasses base and derived of class both are related", "(defclass both (derived base))");
        refused("unbound symbol both", "both");

        eval("(deftrait red ())");
        eval("(deftrait round ())");
        eval("(defmethod paint ((x red)) 1 1)");
        eval("(defmethod paint ((x round)) 1 2)");
        // ball would inherit paint methods from two unrelated traits with equally specific
        // specializers, which is refused as a conflict.
        refused("method with specializers (red) conflicts with method with specializers (round)"
                + " in generic function paint", "(defclass ball (red round))");
        eval("(deftrait crimson (red))");
        eval("(defmethod paint ((x crimson)) 1 3)");
        check("3", "(paint (allocate-instance (defclass cherry (crimson))))");
        eval("(deftrait sweet ())");
        eval("(defclass cake (sweet red))");
        // The conflict also shows when a method is added: cake already has sweet and red, so a
        // sweet method clashes with the red one.
        refused("method with specializers (red) conflicts with method with specializers (sweet)"
                + " in generic function paint", "(defmethod paint ((x sweet)) 1 3)");
    }
}

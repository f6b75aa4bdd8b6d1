/*
 * Marker for values that the formatter tracks by identity to label shared references.
 */
package lisp.formatter;

public interface Formattable {}

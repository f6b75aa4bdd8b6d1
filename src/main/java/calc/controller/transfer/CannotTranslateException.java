package calc.controller.transfer;

/**
 * Must be thrown when it is not possible to paste Excel-
 * cells into the main frame of this application.
 */
final class CannotTranslateException extends Exception {

}

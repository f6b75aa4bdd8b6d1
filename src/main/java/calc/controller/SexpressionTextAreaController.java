/*
 * Highlights the opening parenthesis that matches a closing parenthesis directly left of the
 * caret. postConstruct fetches the text area singleton from the mediator and registers this object
 * as its caret listener, so it must run before any highlighting can happen. On each caret move,
 * caretUpdate reads the text up to the caret and finds the match with openingBracket. It then
 * replaces the single remembered highlight, or removes it when there is no match.
 */
package calc.controller;

import calc.Mediator;

import java.awt.Color;

import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;

/**
 * A controller for text areas displaying s-expressions.
 */

public class SexpressionTextAreaController<T extends JTextArea>
    extends MediatorController
    implements CaretListener
{

    private static final Highlighter.HighlightPainter PAINTER;

    static {
        PAINTER =
            new DefaultHighlighter.DefaultHighlightPainter(Color.LIGHT_GRAY);
    }


    private final Class<T> clazz;
    /**
     * Tag of the current highlight, or null; keeping a single tag lets the old highlight be
     * removed before a new one is added.
     */
    private volatile Object tag;


    SexpressionTextAreaController(Mediator mediator, Class<T> clazz) {
        super(mediator);
        this.clazz = clazz;
    }


    public void postConstruct() {
        T textarea = mediator.getSingleton(clazz);
        textarea.addCaretListener(this);
    }


    @Override
    public final void caretUpdate(CaretEvent event) {
        T textarea = mediator.getSingleton(clazz);
        Document document = textarea.getDocument();
        Highlighter highlighter = textarea.getHighlighter();
        try {

            int dot = event.getDot();
            // Only the text before the caret is scanned, so brackets after the caret never affect
            // the match.
            String text = document.getText(0, dot);

            // Highlight the matching opening bracket of a closing bracket
            // just before the caret.
            if (text.endsWith(")")) {
                int open = openingBracket(text);

                if (open >= 0) {

                    // The previous highlight is removed first, so at most one bracket is
                    // highlighted.
                    if (tag != null) {
                        highlighter.removeHighlight(tag);
                    }

                    tag = highlighter.addHighlight(open, open + 1, PAINTER);
                    return;
                }
            }

            // The caret is not after a closing bracket, or that bracket is unmatched, so any
            // highlight is cleared.
            if (tag != null) {
                highlighter.removeHighlight(tag);
                tag = null;
            }

        }
        catch (BadLocationException exn) {}
    }


    /**
     * Scans backwards, adding one for each ')' and subtracting one for each '(', and returns the
     * first index where the count is back to zero. The caller only passes text ending in ')',
     * otherwise the first character scanned would already match. Example: in "(a (b))" the count
     * goes 1, 2, 2, 1, 1, 1 and reaches 0 at index 0, so 0 is returned.
     */
    private static int openingBracket(String text) {

        int match = 0;

        for (int i = text.length() - 1; i >= 0; i--) {
            char c = text.charAt(i);

            if (c == ')') {
                match++;
            }
            else if (c == '(') {
                match--;
            }

            if (match == 0) {
                return i;
            }
        }

        // No balancing '(' exists before the caret.
        return -1;
    }
}

package lisp.environment.io;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lisp.CannotEvalException;
import lisp.Closure;
import lisp.Sexpression;
import lisp.concurrent.RunnableQueueFactory;
import lisp.environment.Environment;
import lisp.parser.Parser;

/**
 * Reads definitions: every form of a text is evaluated in the environment, in order.
 */
public final class EnvironmentReader {

    /**
     * Blanks and #| |# comments, as the scanner skips them.
     */
    private static final Pattern SPACE =
        Pattern.compile("(?s)(?:[\\x00-\\x20\\u00A0]|#\\|.*?\\|#)*");

    private final Environment environment;

    public EnvironmentReader(Environment environment) {
        this.environment = environment;
    }

    /**
     * The parser answers null for nil, for a syntax error and at the end alike, so the text
     * itself tells them apart. A syntax error or a failed form ends the reading.
     */
    public void readFrom(String text) throws CannotEvalException {

        final Parser parser = new Parser(environment, text, 0);
        final Matcher matcher = SPACE.matcher(text);

        while (true) {
            matcher.region(parser.getPosition(), text.length());
            matcher.lookingAt();
            final int start = matcher.end();

            if (start == text.length()) {
                return;
            }

            final Sexpression sexpression = parser.getSexpression();

            if (sexpression == null) {
                if (!text.startsWith("nil", start) || parser.getPosition() != start + 3) {
                    throw new CannotEvalException("syntax error at " + start);
                }
                continue;
            }

            // A passive queue runs the work on this thread, so reading also works on a worker
            // thread of the concurrent queue.
            new Closure(RunnableQueueFactory.createPassiveRunnableQueue(), environment, sexpression).eval();
        }
    }

    public void readFromResource(Class<?> anchor, String name, String charsetname)
    throws IOException, CannotEvalException {

        final InputStream in = anchor.getResourceAsStream(name);

        if (in == null) {
            throw new FileNotFoundException(name);
        }

        try (in) {
            readFrom(new String(in.readAllBytes(), charsetname));
        }
    }
}

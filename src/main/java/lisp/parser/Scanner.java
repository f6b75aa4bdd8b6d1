/*
 * Splits a string into tokens one at a time with a character-driven state machine. Each call to
 * scan starts at the current position, reads one token and leaves position just past it. It then
 * leaves the token kind in the state and any collected characters in the token. The caller reads
 * getState, getToken and getPosition after each scan and calls scan again to continue. Blanks and
 * #| |# comments before a token are skipped within the same call.
 */
package lisp.parser;

final class Scanner
{
    /**
     * After scan the state is OPEN, CLOSE, NUMBER, FRACTION, NUMBER_END, STRING, SYMBOL,
     * READ_TIME_EVALUATION, SOURCE, DESTINATION or ERROR; the remaining constants are only passed
     * through while reading, and FRACTION is left only when the input ends inside a fraction.
     */
    static final int START                = 0;
    static final int OPEN                 = 1;
    static final int CLOSE                = 2;
    static final int NUMBER_OR_SYMBOL     = 3;
    static final int NUMBER               = 4;
    static final int FRACTION             = 5;
    static final int EXPONENT             = 6;
    static final int RATIO                = 7;
    static final int NUMBER_END           = 8;
    static final int STRING               = 9;
    static final int STRING_QUOTE         = 10;
    static final int SYMBOL               = 11;
    static final int ERROR                = 12;
    static final int SHARPSIGN            = 13;
    static final int READ_TIME_EVALUATION = 14;

    static final int SOURCE_OR_DESTINATION= 15;
    static final int SOURCE               = 16;
    static final int DESTINATION          = 17;
    static final int COMMENT              = 18;
    static final int COMMENT_END          = 19;

    private final String input;
    private int position;
    private int state;
    /**
     * Stays null when scan collects no character, as for brackets and "#.", so getToken can be
     * called only after a token that created it.
     */
    private StringBuilder token;

    /**
     * The position is a char index into input, so a new Scanner can resume where another one's
     * getPosition stopped.
     */
    Scanner(String input, int position)
    {
        this.input = input;
        this.position = position;
    }

    private static boolean isBlank(char c)
    {
        // Counts every char up to and including space (tabs, newlines and other control chars) and
        // the no-break space as blank.
        return c <= ' ' || c == '\u00A0';
    }

    private static boolean isQuotationMark(char c)
    {
        return c == '"';
    }

    private static boolean isOpeningBracket(char c)
    {
        return c == '(';
    }

    private static boolean isClosingBracket(char c)
    {
        return c == ')';
    }

    private static boolean isPlusOrMinusSign(char c)
    {
        return c == '-' || c == '+';
    }

    private static boolean isDigit(char c)
    {
        return c >= '0' && c <= '9';
    }

    private static boolean isSharpSign(char c)
    {
        return c == '#';
    }

    private static boolean isBackslash(char c)
    {
        return c == '\\';
    }

    private static boolean isSlash(char c)
    {
        return c == '/';
    }

    private static boolean isDot(char c)
    {
        return c == '.';
    }

    private static boolean isExponentSign(char c)
    {
        return c == 'e' || c == 'E';
    }

    private static boolean isVerticalBar(char c)
    {
        return c == '|';
    }

    private static boolean isEqualsSign(char c)
    {
        return c == '=';
    }

    void scan()
    {
        final int length = input.length();

        // The token is reset on each call so characters from the previous token never leak into
        // the next one.
        state = START;
        token = null;

        while (position < length)
        {
            final char c = input.charAt(position);

            switch (state)
            {
            // The first significant char picks the token kind; brackets are complete at once and
            // return after being consumed.
            case START:
                if (isBlank(c))
                    skip();

                else if (isQuotationMark(c))
                {
                    // Consumes the opening quote and creates the builder without appending
                    // anything, so "" yields an empty token rather than null.
                    initToken();
                    state = STRING;
                }

                else if (isOpeningBracket(c))
                {
                    skip();
                    state = OPEN;
                    return;
                }

                else if (isClosingBracket(c))
                {
                    skip();
                    state = CLOSE;
                    return;
                }

                else if (isPlusOrMinusSign(c))
                {
                    emit(c);
                    state = NUMBER_OR_SYMBOL;
                }

                else if (isDigit(c))
                {
                    emit(c);
                    state = NUMBER;
                }

                else if (isSharpSign(c))
                {
                    skip();
                    state = SHARPSIGN;
                }

                else
                {
                    emit(c);
                    state = SYMBOL;
                }

                break;

            // A leading sign is a number only if a digit follows: "-12" is NUMBER, "-x" and a lone
            // "-" are SYMBOL.
            case NUMBER_OR_SYMBOL:
                if (isOpeningBracket(c) ||
                    isClosingBracket(c) ||
                    isBlank(c))
                {
                    // The delimiter is not consumed; the next scan starts on it, so "-)" gives
                    // SYMBOL "-" and then CLOSE.
                    state = SYMBOL;
                    return;
                }

                else if (isDigit(c))
                {
                    emit(c);
                    state = NUMBER;
                }

                else
                {
                    emit(c);
                    state = SYMBOL;
                }

                break;

            // Any char other than a digit, slash, dot or e ends the number without being consumed:
            // "12abc" returns NUMBER "12" and the next scan starts at "a".
            case NUMBER:
                if (isDigit(c))
                    emit(c);

                else if (isSlash(c))
                {
                    emit(c);
                    state = RATIO;
                }

                else if (isDot(c))
                {
                    emit(c);
                    state = FRACTION;
                }

                else if (isExponentSign(c))
                {
                    emit(c);
                    state = EXPONENT;
                }

                else return;

                break;

            case FRACTION:
                if (isDigit(c))
                    emit(c);

                else if (isExponentSign(c))
                {
                    emit(c);
                    state = EXPONENT;
                }

                else
                {
                    // A fraction ended by any other char is reported as NUMBER_END, e.g. "1.5 "
                    // gives NUMBER_END "1.5".
                    state = NUMBER_END;
                    return;
                }

                break;

            // The exponent mark must be followed by a sign or digit; "2e10" passes NUMBER,
            // EXPONENT and ends as NUMBER_END "2e10".
            case EXPONENT:
                if (isPlusOrMinusSign(c) || isDigit(c))
                {
                    emit(c);
                    state = NUMBER_END;
                }

                else
                {
                    state = ERROR;
                    return;
                }

                break;

            // A slash needs at least one digit after it: "3/4" ends as NUMBER_END "3/4", while "3/
            // " is ERROR.
            case RATIO:
                if (isDigit(c))
                {
                    emit(c);
                    state = NUMBER_END;
                }

                else
                {
                    state = ERROR;
                    return;
                }

                break;

            // Only digits continue here, so after a ratio or exponent a second dot, slash or e is
            // left for the next scan.
            case NUMBER_END:
                if (isDigit(c))
                    emit(c);

                else return;

                break;

            // Quotes themselves are never put in the token; only the characters between them and
            // decoded escapes are.
            case STRING:
                if (isBackslash(c))
                {
                    skip();
                    state = STRING_QUOTE;
                }

                else if (isQuotationMark(c))
                {
                    // Returning here skips the end-of-input checks below, so STRING as a result
                    // means a closed string; running out of input inside a string reaches those
                    // checks and becomes ERROR.
                    skip();
                    return;
                }

                else emit(c);

                break;

            // Only \\, \", \n and \r are escapes; e.g. "a\"b" yields the token a"b, and any other
            // char after a backslash is ERROR.
            case STRING_QUOTE:
                if (isBackslash(c) || isQuotationMark(c))
                {
                    emit(c);
                    state = STRING;
                }

                else if (c == 'n')
                {
                    emit('\n');
                    state = STRING;
                }

                else if (c == 'r')
                {
                    emit('\r');
                    state = STRING;
                }

                else
                {
                    state = ERROR;
                    return;
                }

                break;

            // Anything except brackets and blanks continues a symbol, including quotes and sharp
            // signs, so "ab\"c" is one symbol.
            case SYMBOL:
                if (isOpeningBracket(c) ||
                    isClosingBracket(c) ||
                    isBlank(c))
                    return;

                else emit(c);

                break;

            // After "#": "." is a read-time evaluation mark, "|" opens a comment, and a digit
            // starts a numbered label.
            case SHARPSIGN:
                if (isDot(c))
                {
                    skip();
                    state = READ_TIME_EVALUATION;
                    return;
                }

                else if (isVerticalBar(c))
                {
                    skip();
                    state = COMMENT;
                }

                else if (isDigit(c))
                {
                    emit(c);
                    state = SOURCE_OR_DESTINATION;
                }

                else
                {
                    state = ERROR;
                    return;
                }

                break;

            // The token holds only the digits: "#12#" gives SOURCE "12" and "#12=" gives
            // DESTINATION "12"; both closing marks are consumed.
            case SOURCE_OR_DESTINATION:
                if (isDigit(c))
                {
                    emit(c);
                }

                else if (isSharpSign(c))
                {
                    skip();
                    state = SOURCE;
                    return;
                }

                else if (isEqualsSign(c))
                {
                    skip();
                    state = DESTINATION;
                    return;
                }

                else
                {
                    state = ERROR;
                    return;
                }

                break;

            // Comment text is consumed but never collected; only a bar can begin the closing "|#".
            case COMMENT:
                if (isVerticalBar(c))
                {
                    skip();
                    state = COMMENT_END;
                }

                else skip();

                break;

            case COMMENT_END:
                if (isVerticalBar(c))
                {
                    // Repeated bars keep waiting for "#", so "||#" still closes the comment.
                    skip();
                }

                else if (isSharpSign(c))
                {
                    skip();
                    // The comment does not end the scan: reading continues from START, and the
                    // token is still null since nothing was emitted before the comment.
                    state = START;
                }

                else
                {
                    skip();
                    state = COMMENT;
                }

                break;
            }
        }

        // a lone sign at the end of the input is a symbol
        if (state == NUMBER_OR_SYMBOL)
            state = SYMBOL;

        // input ended in a state that cannot complete a token, such as a string without its
        // closing quote
        if (state == EXPONENT ||
            state == STRING ||
            state == STRING_QUOTE ||
            state == START ||
            state == RATIO ||
            state == SHARPSIGN ||
            state == COMMENT ||
            state == COMMENT_END ||
            state == SOURCE_OR_DESTINATION)
            state = ERROR;
    }

    /**
     * Consumes c and appends it, creating the builder on first use.
     */
    private void emit(char c)
    {
        initToken();
        token.append(c);
    }

    /**
     * Advances past the current char and creates the builder only if absent, so earlier characters
     * of the token are kept.
     */
    private void initToken()
    {
        ++position;

        if (token == null)
            token = new StringBuilder();
    }

    private void skip()
    {
        ++position;
    }


    /**
     * Returns the characters collected by the last scan; the builder is created only when a char
     * was emitted or a string was opened.
     */
    String getToken()
    {
        return token.toString();
    }

    int getState()
    {
        return state;
    }

    /**
     * Sets START without changing position or token.
     */
    void resetState()
    {
        state = START;
    }

    /**
     * Index of the first char not yet consumed; delimiters that ended a number or symbol are still
     * unread here.
     */
    public int getPosition()
    {
        return position;
    }
}

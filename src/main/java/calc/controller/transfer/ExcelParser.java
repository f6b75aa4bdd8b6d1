package calc.controller.transfer;

import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * Translates a string in Excel-clipboard format into 
 * a <code>CellBlock</code> for easy copying of multiple 
 * cells into this application.
 */
final class ExcelParser {

    /**
     * Contains the clipboard-text to scan for tokens and 
     * parse in this class.
     */
    private final StringTokenizer tokenizer;

    /**
     * Temporary collects Excel-rows: rows of tab-separated
     * formulas.
     */
    private LinkedList<LinkedList<String>> rows;

    /**
     * Temporary collects formulas in one row.
     */
    private LinkedList<String> row;
        
    /**
     * Collects tokens that form together one formula.
     */
    private StringBuilder formulabuilder;

    /**
     * Array with all the formulas that are available in 
     * the pasted clipboard, indexed by column first.
     */
    private String[][] formulas;
    
    /**
     * Constructs a translator to parse the given clipboard-text.
     * @param clipboard The string to convert in this object 
     * to spreadsheet-formulas.
     */
    ExcelParser(String clipboard) {
        // Delimiters come back as one-character tokens, text between them as single tokens:
        // "ab\tc" gives "ab", "\t", "c". A carriage return is not a delimiter, so a "\r" before
        // "\n" stays in the last formula of the row.
        // A last row without its line break, or empty text, is ended with one.
        tokenizer = new StringTokenizer(clipboard.endsWith(NEWLINE) ? 
            clipboard : clipboard + NEWLINE, "\n\t\"\\", true);
    }
    
    /**
     * Returns the block in clipboard, which was in the constructor
     * given in Excel-format.
     * @param rowstart The start of the rows in the array, from where
     * to paste the array.
     * @param columnstart The position of the block along the rows, from
     * where to paste the array.
     * @return The block of formulas created from the clipboard-string.
     */    
    CellBlock getCellBlock(int rowstart, int columnstart) {
        // Parsing happens once; later calls reuse the same formulas array with new start
        // coordinates, so returned blocks share it.
        if (formulas == null) {
            parseRows();
            setFormulas();
        }
        // formulas is indexed [column][row], so the outer length counts columns and the inner
        // length rows.
        int columns = formulas.length;
        int rows = formulas[0].length;
        return new CellBlock(rowstart, columnstart, rows, columns, formulas); 
    }

    /**
     * Parses the text into rows of Excel-formulas.
     */
    private void parseRows() {   
        rows = new LinkedList<>();
        while (hasNextToken()) {
            parseRow();
        }
    }

    /**
     * Parses one row of the text as formulas.
     */    
    private void parseRow() {
        row = new LinkedList<>();
        while (hasNextToken()) {
            parseFormula();
            // After a formula the current token is the one that ended it; only a newline ends the
            // row.
            if (isNewLine()) {
                break;
            }
        }
        rows.addLast(row);
        row = null;
    }

    /**
     * Parses one formula. it checks for quotes, in that case quotes 
     * are filtered out and tabs and newlines are not considered
     * separators. 
     */
    private void parseFormula() {
        beginFormula();
        nextToken();
        // Quoted cell: doubled quotes become one, so "a""b" yields a"b, and tabs and newlines
        // inside stay part of the formula.
        if (isQuote()) {
            copyUntilQuote();
            nextToken();
            while (isQuote()) {
                appendQuote();
                copyUntilQuote();
                nextToken();
            }
        } else {
            // Unquoted cell: a tab or newline as first token yields an empty formula, so
            // "a\t\tb\n" gives a, empty, b.
            copyUntilNewLineOrTab();
        }
        row.addLast(endFormula());
    }

    /**
     * Initializes the collection of tokens, that form together 
     * the required formula.
     */    
    private void beginFormula() {
        formulabuilder = new StringBuilder();
    }

    /**
     * Appends an escaped quote-character to form a new spreadsheet
     * formula that will contain the same quotes as the pasted clipboard-string.
     */
    private void appendQuote() {
        formulabuilder.append('"');
    }

    /**
     * Stores the formula that is given between two quotes. When a quotation 
     * is detected, the quotes are copied and no separators are taken into 
     * account. The call to this method stores all found tokens in the 
     * <code>formulabuilder</code>-field until the next closing quote is found.
     * The closing quote is not included in the formulabuilder.
     */
    private void copyUntilQuote() {
        boolean escape = false;
        nextToken();        
        // A backslash escapes the next token, so \" inside quotes is a literal quote and does not
        // close the cell.
        while (!isQuote() || escape) {
            if (escape) {
                formulabuilder.append(token);
                escape = false;
            } else if (isBackslash()) {
                escape = true;
            } else {
                formulabuilder.append(token);
            }
            nextToken();
        }
    }

    /**
     * Copies all tokens until a tokens is found that is a newline or a tab.
     * Only the tokens not considered a newline or tab are appended to 
     * the formulabuilder-field. An escape-token causes the next character
     * not to be a separation character.
     */
    private void copyUntilNewLineOrTab() {
        boolean escape = false;
        while (escape || !isNewLine() && !isTab()) {
            if (escape) {
                formulabuilder.append(token);
                escape = false;
            } else if (isBackslash()) {
                // The backslash is dropped and the whole next token kept; for text that is a whole
                // run, so \xy gives xy.
                escape = true;
            } else {
                formulabuilder.append(token);
            }
            // A backslash at the very end escapes the last line break: the text ends here.
            if (!hasNextToken()) {
                break;
            }
            nextToken();
        }
    }

    /**
     * Sets the <code>formulabuilder</code> null and returns
     * the collected formula.
     * @return The formula that was collected in the 
     * <code>formulabuilder</code>.
     * @pre This method should not be invoked when no formula 
     * was collected.
     */
    private String endFormula() {
        String formula = formulabuilder.toString();
        formulabuilder = null;
        return formula;
    }

    /**
     * The tab-character.
     */
    private static final String TAB = "\t";
    
    /**
     * The current token of the tokenizer.
     */
    private String token;
    
    /**
     * Returns whether the current token holds a tab (\t) character.
     * @return Whether the token contains a tab or not.
     * @pre The current token is not modified.
     */
    private boolean isTab() {
        return token.equals(TAB);
    }

    /**
     * The newline-character.
     */
    private static final String NEWLINE = "\n";
        
    /**
     * Returns whether the current token holds a newline (\n) character.
     * @return Whether the token contains a newline or not.
     * @pre The current token is not modified.
     */    
    private boolean isNewLine() {
        return token.equals(NEWLINE);
    }

    /**
     * The quote-character.
     */
    private static final String QUOTE = "\"";

    /**
     * Returns whether the current token holds a quote (") character.
     * @return Whether the token contains a quote-characther or not.
     */    
    private boolean isQuote() {
        return token.equals(QUOTE);
    }

    /**
     * The backslash-character.
     */
    private static final String BACKSLASH = "\\";
    
    /**
     * Whether the current token contains a backslash.
     * @return <code>true</code> or <code>false</code>.
     */
    private boolean isBackslash() {
        return token.equals(BACKSLASH);
    }

    /**
     * Returns whether the tokenizer has a next token.
     * @return Whether the scanned clipboard has another token.
     */
    private boolean hasNextToken() {
        return tokenizer.hasMoreTokens();
    }

    /**
     * Sets the <code>token</code>-field to the next token.
     */    
    private void nextToken() {
        token = tokenizer.nextToken();
    }

    /**
     * Transfers all collected <code>rows</code> to the matrix
     * of <code>formulas</code>.
     */
    private void setFormulas() {
        int columns = 0;
        for (LinkedList<String> row : rows) {
            int rowsize = row.size();
            // The column count is the longest row; shorter rows leave null in their missing
            // columns: rows [a,b,c] and [d] give a 3-by-2 array with formulas[1][1] and
            // formulas[2][1] null.
            if (rowsize > columns) {
                columns = rowsize;
            }
        }
        formulas = new String[columns][rows.size()];
        int rowindex = 0;
        for (LinkedList<String> row : rows) {
            int columnindex = 0;
            for (String formula : row) {
                formulas[columnindex][rowindex] = formula;
                columnindex++;
            }
            rowindex++;
        }
        // rows is cleared once copied; the cached formulas stand in for it from then on.
        rows.clear();
    }
    
}

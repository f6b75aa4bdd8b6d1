/*
 * Checks how tab-separated clipboard text is parsed into a cell block, whose formulas are stored
 * as columns of rows, that is formulas[column][row].
 */
package calc.controller.transfer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ExcelParserTest {

    @Test
    void quotedCellsKeepTabsNewlinesAndDoubledQuotesAndABackslashEscapes() {
        CellBlock block = new ExcelParser(
            "\"x\ty\"\t\"say \"\"hi\"\"\"\n\"l1\nl2\"\ta\\\tb\n").getCellBlock(3, 4);
        assertArrayEquals(new String[][] {{"x\ty", "l1\nl2"}, {"say \"hi\"", "a\tb"}},
            block.getFormulas());
    }

    @Test
    void raggedRowsArePaddedAndTheLastRowNeedsNoLineBreak() {
        // getCellBlock takes the row, then the column of the top-left target; two lines make two
        // rows, and the wider first line makes two columns.
        CellBlock block = new ExcelParser("a\tb\nc").getCellBlock(2, 3);
        assertEquals(2, block.getRowIndex());
        assertEquals(3, block.getColumnIndex());
        assertEquals(2, block.getRowCount());
        assertEquals(2, block.getColumnCount());
        assertArrayEquals(new String[][] {{"a", "c"}, {"b", null}}, block.getFormulas());

        assertArrayEquals(new String[][] {{""}}, new ExcelParser("").getCellBlock(1, 1).getFormulas());
        // Outside quotes a backslash escapes the next character, so C:\data\ loses both
        // backslashes, and the trailing one ends up as a newline.
        assertArrayEquals(new String[][] {{"C:data\n"}}, new ExcelParser("C:\\data\\").getCellBlock(1, 1).getFormulas());
    }
}

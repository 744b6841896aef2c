/*
 * Tests PenaltyCalculator's four mask penalty rules on small matrices written as strings of 0 and
 * 1, and checks isMasked and QRCode.isValidMaskPattern on mask numbers inside and outside 0 to 7.
 */
package qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PenaltyCalculatorTest {

    /**
     * The matrix is as wide as the first string and as tall as the number of strings; '1' is dark
     * and any other character light, and each row is read at its own length, so all rows should
     * match the first.
     */
    private static ByteMatrix rows(String... rows) {
        ByteMatrix matrix = new ByteMatrix(rows[0].length(), rows.length);
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < rows[y].length(); x++) {
                matrix.set(x, y, rows[y].charAt(x) == '1');
            }
        }
        return matrix;
    }

    @Test
    public void scoresAnAllDarkSquareByTheFourRules() {
        ByteMatrix dark = rows("11111", "11111", "11111", "11111", "11111");
        // Each of the 5 rows and 5 columns is one dark run of 5, worth 3 each: 10 × 3 = 30.
        assertEquals(30, PenaltyCalculator.runPenalty(dark));
        // A 5 × 5 grid holds 4 × 4 = 16 two-by-two blocks, all one colour, at 3 each: 48.
        assertEquals(48, PenaltyCalculator.blockPenalty(dark));
        assertEquals(0, PenaltyCalculator.finderPenalty(dark));
        // All dark is 50 percent off half, ten steps of 5 percent at 10 each: 100.
        assertEquals(100, PenaltyCalculator.balancePenalty(dark));
    }

    @Test
    public void findsTheFinderPatternOnlyBesideFourLightCells() {
        assertEquals(40, PenaltyCalculator.finderPenalty(rows("10111010000")));
        // The 1011101 here has dark cells, not four light ones, on both sides, so it scores
        // nothing.
        assertEquals(0, PenaltyCalculator.finderPenalty(rows("1110111010111")));
    }

    @Test
    public void runPenaltyGrowsWithEachCellPastFive() {
        // A light run of 7 scores 3 for its first five cells plus 1 for each of the 2 beyond; the
        // one-cell columns add nothing.
        assertEquals(3 + 2, PenaltyCalculator.runPenalty(rows("0000000")));
        assertEquals(0, PenaltyCalculator.runPenalty(rows("0101010")));
    }

    @Test
    public void masksFollowTheirPatterns() {
        // Mask 0 marks cells whose coordinates sum to an even number: 1 + 1 is masked, 1 + 0 is
        // not.
        assertTrue(PenaltyCalculator.isMasked(0, 1, 1));
        assertFalse(PenaltyCalculator.isMasked(0, 1, 0));
        // Mask 2 goes by the first coordinate alone: 3 is a multiple of 3, 4 is not.
        assertTrue(PenaltyCalculator.isMasked(2, 3, 5));
        assertFalse(PenaltyCalculator.isMasked(2, 4, 5));
        assertTrue(QRCode.isValidMaskPattern(7));
        assertFalse(QRCode.isValidMaskPattern(8));
        assertFalse(QRCode.isValidMaskPattern(-1));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesAnUnknownMask() {
        PenaltyCalculator.isMasked(8, 0, 0);
    }
}

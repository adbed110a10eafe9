/*
 * Plain JUnit tests, without Robolectric, for the PDF417 left row-indicator column and for
 * polynomial arithmetic modulo 929. leftColumn builds a nine-row column whose codewords carry row
 * group, row count, error-correction level and column count; detectMetadata turns them into
 * BarcodeParams, and the second test corrupts single rows to see them dropped. The last test
 * checks coefficients and values of (x + 2)(x + 3).
 */
package com.huawei.hms.scankit.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.scankit.aiscan.common.ResultPoint;

import org.junit.Test;

/** S11: PDF417 row indicator columns (RowDetector on CodewordGrid) and polynomials over the PDF417 field. */
public class Pdf417RowIndicatorTest {
    // 9 rows = 7 upper (indicator 2) + 2 lower; EC level 1 -> 1 * 3 + 2 = 5; 3 columns -> 2
    private static final int[] INDICATOR = {2, 5, 2};

    /**
     * The box's left edge runs from y 0 to rows - 1, one pixel row per codeword row, and the
     * column is built with the true flag.
     */
    private static RowDetector leftColumn(int rows) {
        BoundingBox box = new BoundingBox(new ResultPoint(0, 0), new ResultPoint(0, rows - 1),
                new ResultPoint(50, 0), new ResultPoint(50, rows - 1));
        RowDetector column = new RowDetector(box, true);
        for (int row = 0; row < rows; row++) {
            column.setCodeword(row, codeword(row));
        }
        return column;
    }

    // left indicator of a row: value (row / 3) * 30 + indicator, cluster (row % 3) * 3
    private static CodeRange codeword(int row) {
        // Example row 4: value (4 / 3) * 30 + INDICATOR[1] = 30 + 5 = 35 and cluster (4 % 3) * 3 =
        // 3.
        return new CodeRange(0, 17, (row % 3) * 3, (row / 3) * 30 + INDICATOR[row % 3]);
    }

    @Test
    public void indicatorColumnGivesTheSymbolsMetadataAndRowCounts() throws Exception {
        RowDetector column = leftColumn(9);
        BarcodeParams params = column.detectMetadata();
        assertEquals(9, params.getRowCount());
        assertEquals(3, params.getLeftRowCount());
        assertEquals(7, params.getRightRowCount());
        assertEquals(2, params.getColumnCount());
        assertEquals(1, params.getErrorCorrectionLevel());
        // Every row counts 1, so all nine codewords agreed with the metadata and were kept.
        assertArrayEquals(new int[] {1, 1, 1, 1, 1, 1, 1, 1, 1}, column.getColumnCounts());
    }

    @Test
    public void codewordsThatDisagreeOrRepeatAreDropped() throws Exception {
        RowDetector column = leftColumn(9);
        // row 4 says EC level 0
        column.setCodeword(4, new CodeRange(0, 17, 3, 30 + 2));
        // Value 32 in row 4 disagrees with the other cluster-3 rows, so after the count only row 4
        // is emptied and counts 0.
        assertArrayEquals(new int[] {1, 1, 1, 1, 0, 1, 1, 1, 1}, column.getColumnCounts());
        assertNull(column.getCodeword(4));
        // With row 4 empty, the nearest codeword is row 3's own object, not a copy.
        assertSame(column.getCodeword(3), column.getNearestCodeword(4));
        // a codeword pointing back to an earlier row is removed by the filter
        RowDetector filtered = leftColumn(9);
        // Row 1's codeword (value 5, cluster 3) belongs to group 0, so in row 6, a cluster-0 row
        // of group 2, it conflicts with its position.
        filtered.setCodeword(6, codeword(1));
        filtered.filterCodewords(filtered.detectMetadata());
        assertNull(filtered.getCodeword(6));
        // The untouched row 5 keeps a cached index equal to its row, 5.
        assertEquals(5, filtered.getCodeword(5).getCachedIndex());
        // nothing to vote on
        assertNull(new RowDetector(new BoundingBox(new ResultPoint(0, 0), new ResultPoint(0, 3),
                new ResultPoint(9, 0), new ResultPoint(9, 3)), false).detectMetadata());
    }

    @Test
    public void polynomialsOverTheModulo929Field() {
        FiniteField field = FiniteField.PDF417;
        // Coefficients are given highest degree first: (x + 2)(x + 3) = x^2 + 5x + 6.
        GfPoly product = new GfPoly(field, new int[] {1, 2}).multiply(new GfPoly(field, new int[] {1, 3}));
        assertEquals(2, product.degree());
        assertEquals(5, product.coefficient(1));
        assertEquals(6, product.coefficient(0));
        // Values: 4 + 10 + 6 = 20 at x = 2, 1 + 5 + 6 = 12 at x = 1, and the constant 6 at x = 0.
        assertEquals(20, product.evaluate(2));
        assertEquals(12, product.evaluate(1));
        assertEquals(6, product.evaluate(0));
        // Negation works modulo 929, so -5 becomes 924.
        assertEquals(929 - 5, product.negation().coefficient(1));
        assertTrue(product.subtract(product).isZero());
        // The monomial raises degree 2 to 3, and scalar(2) doubles the x coefficient from 5 to 10.
        assertEquals(3, product.multiplyByMonomial(1, 2).degree());
        assertEquals(10, product.scalar(2).coefficient(1));
        // Leading zero coefficients are stripped, so {0, 0, 4} is the constant 4 with degree 0.
        assertEquals(0, new GfPoly(field, new int[] {0, 0, 4}).degree());
        // 928 * 2 = 1856 = 929 + 927, so the product reduces to 927.
        assertEquals(928 * 2 % 929, field.multiply(928, 2));
    }
}

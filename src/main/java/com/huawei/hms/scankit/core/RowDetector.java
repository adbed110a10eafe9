/*
 * Holds the codewords found in one side column of a stacked barcode and derives barcode metadata
 * from them. A codeword's cached index modulo 3 (shifted by 2 on the right side) picks which value
 * its remainder by 30 carries: the right row count, the error correction level with the column
 * count, or the left row count. detectMetadata gathers those values into BarcodeParams and drops
 * codewords that disagree. filterCodewords and getColumnCounts then clean the row sequence against
 * those parameters, and computeIndex must refresh cached indices before they are read.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.DecodeException;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;

/**
 * 某一列解码结果分类
 *
 */
final class RowDetector extends CodewordGrid {

    // 判断左侧还是右侧
    private final boolean leftSide;

    /**
     * true selects the left vertices of the bounding box and leaves indices unshifted; false uses
     * the right vertices and adds 2 to each index.
     */
    RowDetector(BoundingBox boundingBox, boolean isLeft) {
        super(boundingBox);
        this.leftSide = isLeft;
    }

    private void removeInvalidCodewords(CodeRange[] codewords, BarcodeParams para)
        throws DecodeException {
        for (int i = 0; i < codewords.length; i++) {
            CodeRange codeword = codewords[i];
            if (codewords[i] == null) {
                continue;
            }
            // The remainder by 30 is the value this codeword contributes to the parameter checks
            // below.
            int numECCodewords = codeword.getRow() % 30;
            int idx = codeword.getCachedIndex();
            // An index beyond the row count cannot fit the barcode, so the codeword is dropped
            // before the group checks.
            if (idx > para.getRowCount()) {
                codewords[i] = null;
                continue;
            }
            if (!leftSide) {
                // Shifting by 2 gives the right column's groups the same meanings as the left's:
                // index 0 on the right is checked as group 2.
                idx += 2;
            }
            // Example: value 7 in group 1 means error correction 7 / 3 = 2 and column count 7 % 3
            // = 1, and both must match para. The default branch is reached only for a negative
            // index, whose remainder is negative in Java.
            switch (idx % 3) {
                case 0:
                    if ((numECCodewords * 3 + 1) != para.getRightRowCount()) {
                        codewords[i] = null;
                    }
                    break;
                case 1:
                    if (((numECCodewords / 3) != para.getErrorCorrectionLevel())
                        || ((numECCodewords % 3) != para.getColumnCount())) {
                        codewords[i] = null;
                    }

                    break;
                case 2:
                    if (numECCodewords + 1 != para.getLeftRowCount()) {
                        codewords[i] = null;
                    }
                    break;
                default:
                    throw DecodeException.getInstance();
            }
        }
    }

    private void removeDuplicateCodewords(BarcodeParams para) {
        BoundingBox boundingBox = getBoundingBox();
        // Only the rows between the top and bottom vertices are scanned, and the bottom row is
        // excluded.
        ResultPoint vertex = leftSide ? boundingBox.getTopLeft() : boundingBox.getTopRight();
        ResultPoint vertex2 = leftSide ? boundingBox.getBottomLeft() : boundingBox.getBottomRight();
        int ind1 = toIndex((int) vertex.getY());
        int ind2 = toIndex((int) vertex2.getY());
        CodeRange[] codewords = getCodewords();
        int previousWordMaxIdx = -1;
        int count = 0;
        int maxRepeatedCount = 1;
        for (int i = ind1; i < ind2; i++) {
            if (codewords[i] == null) {
                continue;
            }

            CodeRange codeword = codewords[i];
            codeword.computeIndex();
            // A difference of 0 repeats the current index and 1 advances it. Any other jump drops
            // the codeword only if its index reaches the row count; otherwise the run restarts at
            // the new index.
            int diff = codeword.getCachedIndex() - previousWordMaxIdx;
            if (diff == 0) {
                count++;
            } else if (diff == 1) {
                maxRepeatedCount = Math.max(maxRepeatedCount, count);
                count = 1;
                previousWordMaxIdx = codeword.getCachedIndex();
            } else if (codeword.getCachedIndex() >= para.getRowCount()) {
                codewords[i] = null;
            } else {
                previousWordMaxIdx = codeword.getCachedIndex();
                count = 1;
            }
        }
    }

    private void clearCodewordFlags() {
        // Recomputes every stored codeword's cached index so that later reads see current values.
        for (CodeRange codeword : getCodewords()) {
            if (codeword != null) {
                codeword.computeIndex();
            }
        }
    }

    void filterCodewords(BarcodeParams para) throws DecodeException {
        CodeRange[] codewords = getCodewords();
        // Indices must be recomputed before removeInvalidCodewords reads them.
        clearCodewordFlags();
        removeInvalidCodewords(codewords, para);
        // remove codewords whose row index does not fit the sequence
        BoundingBox boundingBox = getBoundingBox();
        ResultPoint vertex = leftSide ? boundingBox.getTopLeft() : boundingBox.getTopRight();
        ResultPoint vertex2 = leftSide ? boundingBox.getBottomLeft() : boundingBox.getBottomRight();
        int ind1 = toIndex((int) vertex.getY());
        int ind2 = toIndex((int) vertex2.getY());
        int count = 0, diff;
        int previousWordMaxIdx = -1;
        int maxRepeatedCount = 1;
        for (int i = ind1; i < ind2; i++) {
            if (codewords[i] == null) {
                continue;
            }

            CodeRange codeword = codewords[i];
            diff = codeword.getCachedIndex() - previousWordMaxIdx;
            if (diff == 0) {
                count++;
            } else if (diff == 1) {
                maxRepeatedCount = Math.max(maxRepeatedCount, count);
                count = 1;
                previousWordMaxIdx = codeword.getCachedIndex();
            } else if (diff < 0 || codeword.getCachedIndex() >= para.getRowCount() || diff > i) { // remove this codeword
                codewords[i] = null;
            } else {
                boolean deleteConnection = false;
                // Long runs of repeats widen the gap a jump needs: with runs of up to 4, a jump of
                // 2 is treated as 4.
                if (maxRepeatedCount > 2) {
                    diff = diff * (maxRepeatedCount - 2);
                }
                // A jump of k indices is accepted only when the k slots directly before it are
                // empty. Example: previous index 3 and current index 5 give diff 2, so slots i-1
                // and i-2 must both be null.
                if (diff >= i) {
                    deleteConnection = true;
                }
                for (int j = 1; j <= diff && !deleteConnection; j++) {
                    if (codewords[i - j] != null) {
                        deleteConnection = true;
                    }
                }
                if (deleteConnection) {
                    codewords[i] = null;
                } else {
                    previousWordMaxIdx = codeword.getCachedIndex();
                    count = 1;
                }
            }
        }
    }

    BarcodeParams detectMetadata() throws DecodeException {
        CodeRange[] codewords = getCodewords();
        // Each collector gathers candidate values for one parameter, and the value at position 0
        // of its getValues result is the one used.
        IntCollector leftRowCountCollector = new IntCollector();
        IntCollector rightRowCountCollector = new IntCollector();
        IntCollector colCountCollector = new IntCollector();
        IntCollector eCCollector = new IntCollector();
        for (CodeRange codeword : codewords) {
            if (codeword == null) {
                continue;
            }
            codeword.computeIndex();
            // 按行号 % 3 的值把各码字的信息收集到不同分组
            int numECCodewords = codeword.getRow() % 30;
            int idx = codeword.getCachedIndex();
            if (!leftSide) {
                idx += 2;
            }
            switch (idx % 3) {
                case 0:
                    rightRowCountCollector.add(numECCodewords * 3 + 1);
                    break;
                case 1:
                    eCCollector.add(numECCodewords / 3);
                    colCountCollector.add(numECCodewords % 3);
                    break;
                case 2:
                    leftRowCountCollector.add(numECCodewords + 1);
                    break;
                default:
                    throw DecodeException.getInstance();
            }
        }
        // Returns null when a group has no candidates, the left row count is below 1, or right row
        // count plus column count falls outside 3 to 90. Example: 10 and 2 give 12, which passes.
        if (leftRowCountCollector.getValues().length == 0 || rightRowCountCollector.getValues().length == 0
            || colCountCollector.getValues().length == 0 || eCCollector.getValues().length == 0
            || leftRowCountCollector.getValues()[0] < 1
            || (rightRowCountCollector.getValues()[0] + colCountCollector.getValues()[0]) < 3
            || (rightRowCountCollector.getValues()[0] + colCountCollector.getValues()[0]) > 90) {
            return null;
        }
        BarcodeParams para = new BarcodeParams(
            leftRowCountCollector.getValues()[0],
            rightRowCountCollector.getValues()[0],
            colCountCollector.getValues()[0],
            eCCollector.getValues()[0]
        );
        // With the parameters fixed, codewords that contradict them are nulled so that later
        // counting ignores them.
        removeInvalidCodewords(codewords, para);
        return para;
    }

    /**
     * 统计此列每一行上的有效码字数量（去除不合法的码字后）
     *
     * @return 每行的码字数量，无法识别元数据时返回 null
     * @throws DecodeException 码字行号分组异常时抛出
     */
    int[] getColumnCounts() throws DecodeException {

        // Metadata must be found first because duplicate removal and the array size both depend on
        // its row count.
        BarcodeParams para = detectMetadata();
        if (para == null) {
            return null;
        }
        removeDuplicateCodewords(para);
        int maxIdx = para.getRowCount();
        int[] counts = new int[maxIdx];
        for (CodeRange codeword : getCodewords()) {
            if (codeword != null) {
                int ind = codeword.getCachedIndex();
                // Indices at or above the row count are left out so the array is never indexed
                // past its end.
                if (ind < maxIdx) {
                    counts[codeword.getCachedIndex()]++;
                }
            }
        }
        return counts;
    }

    boolean isLeftSide() {
        return leftSide;
    }

    @Override
    public String toString() {
        // The prefix and the side flag come before the per-row lines from CodewordGrid.
        return StringDecoder._se_v1("").intern() + leftSide + '\n' + super.toString();
    }
}

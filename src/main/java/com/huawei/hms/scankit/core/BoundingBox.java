/*
 * Holds the four corner points of a PDF417 symbol, together with the integer row range that the
 * corners span.
 */
package com.huawei.hms.scankit.core;

import com.huawei.hms.scankit.aiscan.common.ResultPoint;

/**
 * The four corners of a PDF417 symbol in the image and the rows it spans.
 */
final class BoundingBox {
    private final ResultPoint topLeft;
    private final ResultPoint bottomLeft;
    private final ResultPoint topRight;
    private final ResultPoint bottomRight;
    private final int minY;
    private final int maxY;

    BoundingBox(ResultPoint topLeft, ResultPoint bottomLeft, ResultPoint topRight, ResultPoint bottomRight) {
        this.topLeft = topLeft;
        this.bottomLeft = bottomLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        // The top row is the higher of the two top corners, truncated: y values of 10.8 and 12.2
        // give 10.
        this.minY = (int) Math.min(topLeft.getY(), topRight.getY());
        // The bottom row is the lower of the two bottom corners, also truncated by the int cast.
        this.maxY = (int) Math.max(bottomLeft.getY(), bottomRight.getY());
    }

    /**
     * The copy shares the same corner objects and recomputes the same row range.
     */
    BoundingBox(BoundingBox box) {
        this(box.topLeft, box.bottomLeft, box.topRight, box.bottomRight);
    }

    int getMinY() {
        return minY;
    }

    int getMaxY() {
        return maxY;
    }

    ResultPoint getTopLeft() {
        return topLeft;
    }

    ResultPoint getTopRight() {
        return topRight;
    }

    ResultPoint getBottomLeft() {
        return bottomLeft;
    }

    ResultPoint getBottomRight() {
        return bottomRight;
    }
}

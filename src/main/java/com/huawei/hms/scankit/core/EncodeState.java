/*
 * Holds one immutable step in a search for the cheapest bit encoding: a backward-linked chain of
 * EncodeNode tokens, the current mode, a count of pending binary-shift bytes and the bit cost so
 * far. latch, appendChar and advance each return a new state and never change this one.
 * isBetterThan lets a caller prune dominated states, and encode closes any pending shift and
 * replays the chain oldest-first into a BitArray.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.util.BitmapScaler;

import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

final class EncodeState {
    /**
     * The starting point for every search: mode 0, no pending shift, zero cost.
     */
    static final EncodeState INITIAL_STATE = new EncodeState(EncodeNode.INITIAL, 0, 0, 0);
    private final EncodeNode node;
    private final int mode;
    private final int shift;
    private final int cost;

    private EncodeState(EncodeNode node, int mode, int shift, int cost) {
        this.node = node;
        this.mode = mode;
        this.shift = shift;
        this.cost = cost;
    }

    int getShift() {
        return this.shift;
    }

    BitArray encode(byte[] encodedString) {
        // Pending shift bytes are closed up to the end of the data first. The chain links from
        // newest to oldest through next(), so addFirst reverses it into emission order.
        EncodeState currentState = this.flushShift(encodedString.length);
        Deque list = new LinkedList();

        for (EncodeNode currentNode = currentState.node; currentNode != null; currentNode = currentNode.next()) {
            list.addFirst(currentNode);
        }

        BitArray bits = new BitArray();
        Iterator iterator = list.iterator();

        while (iterator.hasNext()) {
            EncodeNode ch = (EncodeNode) iterator.next();
            ch.emit(bits, encodedString);
        }

        return bits;
    }

    /**
     * Adds one byte to the pending binary-shift run. From mode 4 or 2 it first switches to mode 0,
     * paying the transition's bit length.
     */
    EncodeState advance(int dataIndex) {
        EncodeNode n = this.node;
        int m = this.mode;
        int c = this.cost;
        int toModeIndex;
        int len;
        if (this.mode == 4 || this.mode == 2) {
            // Each transition entry packs the bit length in the upper 16 bits and the code in the lower 16 bits
            toModeIndex = EncodingTables.transitions[this.mode][0];
            len = toModeIndex >> 16;
            n = n.extend(toModeIndex & '\uffff', len);
            m = 0;
            c += len;
        }

        // Cost of this byte: 18 when it opens a run (shift 0) or reaches count 31, 9 at count 62,
        // and 8 otherwise. For example, shift 0 costs 18, shift 1 costs 8 and shift 62 costs 9.
        toModeIndex = this.shift != 0 && this.shift != 31 ? (this.shift == 62 ? 9 : 8) : 18;
        EncodeState result = new EncodeState(n, m, this.shift + 1, c + toModeIndex);
        // At 2078 pending bytes the run is closed at dataIndex + 1, and the returned state's shift
        // is back to 0.
        return result.shift == 2078 ? result.flushShift(dataIndex + 1) : result;
    }

    /**
     * Switches to toMode when it differs from the current mode, paying that transition's bits,
     * then emits ch in 4 bits for mode 2 or 5 bits otherwise. The new state has shift 0.
     */
    EncodeState latch(int toMode, int ch) {
        EncodeNode n = this.node;
        int cost = this.cost;
        int topMode;
        int idx;
        int modeChange;
        if (toMode != this.mode) {
            idx = EncodingTables.transitions[this.mode][toMode];
            modeChange = idx >> 16;
            n = n.extend(idx & '\uffff', modeChange);
            cost += modeChange;
        }

        topMode = toMode == 2 ? 4 : 5;
        n = n.extend(ch, topMode);
        return new EncodeState(n, toMode, 0, cost + topMode);
    }

    boolean isBetterThan(EncodeState other) {
        // Charges this state the cost of moving into the other state's mode, plus 10 when the
        // other has a pending shift and this one has none or a longer one. A tie counts as better.
        int mycost = this.cost + (EncodingTables.transitions[this.mode][other.mode] >> 16);
        if (other.shift > 0 && (this.shift == 0 || this.shift > other.shift)) {
            mycost += 10;
        }

        return mycost <= other.cost;
    }

    int getCost() {
        return this.cost;
    }

    /**
     * Cost stays unchanged because advance already charged each byte. For example, shift 3 at
     * dataIndex 10 appends a run starting at 7 with length 3.
     */
    EncodeState flushShift(int dataIndex) {
        if (this.shift == 0) {
            return this;
        } else {
            EncodeNode n = this.node.appendShift(dataIndex - this.shift, this.shift);
            return new EncodeState(n, this.mode, 0, this.cost);
        }
    }

    /**
     * Emits a shift code from shiftTable in 4 bits in mode 2 (5 otherwise), then ch in 5 bits, and
     * keeps the current mode. The table code is skipped when the indexes fall outside the table,
     * but its bits are still added to the cost.
     */
    EncodeState appendChar(int dataIndex, int ch) {
        EncodeNode n = this.node;
        int topMode = this.mode == 2 ? 4 : 5;
        if (this.mode >= 0 && this.mode < EncodingTables.shiftTable.length && dataIndex >= 0 && dataIndex < EncodingTables.shiftTable[this.mode].length) {
            n = n.extend(EncodingTables.shiftTable[this.mode][dataIndex], topMode);
        }

        n = n.extend(ch, 5);
        return new EncodeState(n, this.mode, 0, this.cost + topMode + 5);
    }

    int getMode() {
        return this.mode;
    }

    @Override
    public String toString() {
        // Rejects a mode outside MODE_NAMES before it is used for formatting.
        if (!BitmapScaler.isValidIndex(EncodingTables.MODE_NAMES, this.mode)) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return String.format(Locale.ENGLISH, StringDecoder.decode("").intern(), EncodingTables.MODE_NAMES[this.mode], this.cost, this.shift);
    }
}

/*
 * Stores a variable-length sequence of bits packed into 32-bit int words, with bit i in word i /
 * 32 at position i & 31 (least significant first). A logical size kept apart from the word array's
 * capacity lets the append methods grow the array through ensureCapacity, while get, set, clear
 * and range methods index the words directly. nextSet and nextUnset skip whole words that cannot
 * contain a hit, and reverse, markRunStarts and clearRunEnds rewrite the bits in place. saveBits
 * and restoreBits swap the word array reference so a caller can return to an earlier array.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.util.BitmapScaler;

import java.util.Arrays;

public final class BitArray implements Cloneable {
    /**
     * Packed words; length * 32 is the capacity, which can exceed size. equals and hashCode
     * compare the whole array, so bits beyond size and spare words count too.
     */
    private int[] bits;

    /**
     * Number of bits in use; appendBit writes at this index and then increments it.
     */
    private int size;

    /**
     * Set by saveBits to the same array object, not a copy, so in-place writes made after saving
     * show up here as well.
     */
    private int[] savedBits;

    /**
     * One word of capacity, so the first 32 appends need no growth.
     */
    public BitArray() {
        this.size = 0;
        this.bits = new int[1];
    }

    /**
     * All bits clear, in (size + 31) / 32 words.
     */
    public BitArray(int size) {
        this.size = size;
        this.bits = makeArray(size);
    }

    /**
     * Wraps the given array without copying; clone hands in a fresh copy.
     */
    BitArray(int[] bits, int size) {
        this.bits = bits;
        this.size = size;
    }

    /**
     * Grows only when newSize exceeds capacity, to exactly newSize bits (33 bits gives 2 words),
     * keeping the old words at the front; appending one bit at a time therefore reallocates once
     * every 32 bits.
     */
    private void ensureCapacity(int newSize) {
        if (newSize > this.bits.length * 32) {
            int[] newBits = makeArray(newSize);
            System.arraycopy(this.bits, 0, newBits, 0, this.bits.length);
            this.bits = newBits;
        }

    }

    /**
     * value & (value - 1) clears the lowest set bit, so the loop runs once per set bit while value
     * stays positive; 0b1011 takes three rounds and returns 3.
     */
    private int countBits(int value) {
        int count;
        for(count = 0; value > 0; ++count) {
            value &= value - 1;
        }

        return count;
    }

    /**
     * Rounds up to whole words: 0 bits gives 0 words, 32 gives 1, 33 gives 2.
     */
    private static int[] makeArray(int size) {
        return new int[(size + 31) / 32];
    }

    /**
     * Zeros every word but leaves size unchanged.
     */
    public void clear() {
        int length = this.bits.length;

        for(int i = 0; i < length; ++i) {
            this.bits[i] = 0;
        }

    }

    /**
     * Appends the low numBits of value, most significant first: value 5 with numBits 3 appends 1,
     * 0, 1. Capacity is reserved once up front so the per-bit appends do not reallocate.
     */
    public void appendBits(int value, int numBits) {
        // An int holds at most 32 bits, so counts outside 0..32 are rejected; numBits 0 appends
        // nothing.
        if (numBits < 0 || numBits > 32) {
            String message = StringDecoder.decode("").intern();

            try {
                throw new IllegalArgumentException(message);
            } catch (Exception e) {
                throw e;
            }
        } else {
            this.ensureCapacity(this.size + numBits);

            for(int bitsLeft = numBits; bitsLeft > 0; --bitsLeft) {
                boolean bit = true;
                if ((value >> bitsLeft - 1 & 1) != 1) {
                    bit = false;
                }

                this.appendBit(bit);
            }

        }
    }

    /**
     * Packs bits from bitOffset into numBytes bytes, the first bit going into each byte's top bit:
     * bits 1,0,0,0,0,0,0,1 give 0x81. Reads go through getBit, so the whole span must lie inside
     * the word array.
     */
    public void writeBytes(int bitOffset, byte[] array, int offset, int numBytes) {
        for(int i = 0; i < numBytes; ++i) {
            int theByte = 0;

            for(int j = 0; j < 8; ++j) {
                if (this.getBit(bitOffset)) {
                    theByte |= 1 << 7 - j;
                }

                ++bitOffset;
            }

            array[offset + i] = (byte)theByte;
        }

    }

    /**
     * Appends every bit of other in order after growing capacity once.
     */
    public void appendAll(BitArray other) {
        int otherSize = other.size;
        this.ensureCapacity(this.size + otherSize);

        for(int i = 0; i < otherSize; ++i) {
            this.appendBit(other.getBit(i));
        }

    }

    public void appendBit(boolean bit) {
        this.ensureCapacity(this.size + 1);
        // A false bit only advances size; it relies on the slot at index size already being zero.
        if (bit) {
            int[] words = this.bits;
            int index = this.size;
            int word = index / 32;
            words[word] |= 1 << (index & 31);
        }

        ++this.size;
    }

    public boolean getBit(int index) {
        // No size check: an index inside capacity but at or past size reads whatever that word
        // holds.
        return (this.bits[index / 32] & 1 << (index & 31)) != 0;
    }

    // In strict mode every bit in [start, end) must equal value; otherwise at most a tenth of the range may be set.
    public boolean isRangeUniform(int start, int end, boolean value, boolean strict) {
        // end is exclusive, so end == start is an empty range and counts as uniform.
        if (end < start || start < 0 || end > this.size) {
            try {
                throw new IllegalArgumentException();
            } catch (Exception e) {
                throw e;
            }
        } else if (end == start) {
            return true;
        } else {
            // Makes end inclusive so end / 32 names the last word touched.
            --end;
            int firstInt = start / 32;
            int lastInt = end / 32;
            int setCount = 0;

            for(int i = firstInt; i <= lastInt; ++i) {
                int firstBit = i > firstInt ? 0 : start & 31;
                int lastBit = i < lastInt ? 31 : end & 31;
                // Mask of bits firstBit..lastBit: firstBit 3, lastBit 5 gives (2 << 5) - (1 << 3)
                // = 64 - 8 = 56 = 0b111000. For lastBit 31, 2 << 31 is 0 and the subtraction still
                // leaves every bit from firstBit upward.
                int mask = (2 << lastBit) - (1 << firstBit);
                // Non-strict mode only counts set bits and fails once they pass a tenth of end -
                // start, with end already inclusive: a 21-bit range starting at 0 has end 20 and
                // allows 2 set bits.
                if (!strict) {
                    setCount += this.countBits(this.bits[i] & mask);
                    if (setCount > (end - start) / 10) {
                        return false;
                    }
                }

                // Strict mode compares each masked word with all ones or all zeros and stops at
                // the first word that differs.
                if (strict) {
                    int masked = this.bits[i] & mask;
                    int expected = 0;
                    if (value) {
                        expected = mask;
                    }

                    if (masked != expected) {
                        return false;
                    }
                }
            }

            return true;
        }
    }

    /**
     * Pair with restoreBits; a method that replaces the array, such as reverse or growth in
     * ensureCapacity, leaves the saved array as it was.
     */
    public void saveBits() {
        this.savedBits = this.bits;
    }

    /**
     * Returns the first set index at or after from, or size when there is none or from is already
     * at or past size.
     */
    public int nextSet(int from) {
        if (from >= this.size) {
            return this.size;
        } else {
            int wordIndex = from / 32;
            if (!BitmapScaler.isInBounds(this.bits, wordIndex)) {
                return -1;
            } else {
                // -(1 << k) keeps bits k..31 and drops those before from within its word; from 35
                // gives k 3 in word 1.
                int currentBits = this.bits[wordIndex] & -(1 << (from & 31));

                // Steps through whole words until one has a set bit or the array ends.
                while(currentBits == 0) {
                    ++wordIndex;
                    if (wordIndex == this.bits.length) {
                        return this.size;
                    }

                    if (BitmapScaler.isInBounds(this.bits, wordIndex)) {
                        currentBits = this.bits[wordIndex];
                    }
                }

                // Word base plus trailing zeros gives the bit index; a result beyond size is
                // clamped to size.
                int result = wordIndex * 32 + Integer.numberOfTrailingZeros(currentBits);
                return result > this.size ? this.size : result;
            }
        }
    }

    /**
     * XORs word by word in place over every word of this array; sizes must match first.
     */
    public void xorWith(BitArray other) {
        if (this.size != other.size) {
            String message = StringDecoder.decode("").intern();

            try {
                throw new IllegalArgumentException(message);
            } catch (Exception e) {
                throw e;
            }
        } else {
            int[] words = this.bits;
            int[] otherWords = other.bits;
            int length = words.length;

            for(int i = 0; i < length; ++i) {
                words[i] ^= otherWords[i];
            }

        }
    }

    /**
     * Counterpart of nextSet on complemented words: returns the first clear index at or after
     * from, or size.
     */
    public int nextUnset(int from) {
        if (from >= this.size) {
            return this.size;
        } else {
            int wordIndex = from / 32;
            if (!BitmapScaler.isInBounds(this.bits, wordIndex)) {
                return -1;
            } else {
                // Complementing turns clear bits into set bits, so the same trailing-zero search
                // finds them; the final clamp maps a hit beyond size to size.
                int currentBits = ~this.bits[wordIndex] & -(1 << (from & 31));

                while(currentBits == 0) {
                    ++wordIndex;
                    if (wordIndex == this.bits.length) {
                        return this.size;
                    }

                    if (BitmapScaler.isInBounds(this.bits, wordIndex)) {
                        currentBits = ~this.bits[wordIndex];
                    }
                }

                int result = wordIndex * 32 + Integer.numberOfTrailingZeros(currentBits);
                return result > this.size ? this.size : result;
            }
        }
    }

    /**
     * Overwrites the whole word that holds bit index; getRow passes x * 32 so each call lands on
     * word x.
     */
    public void setWord(int index, int word) {
        this.bits[index / 32] = word;
    }

    /**
     * Sets every bit in [start, end) with the same per-word masks as isRangeUniform; an empty
     * range changes nothing.
     */
    public void setRange(int start, int end) {
        if (end < start || start < 0 || end > this.size) {
            try {
                throw new IllegalArgumentException();
            } catch (Exception e) {
                throw e;
            }
        } else if (end != start) {
            --end;
            int firstInt = start / 32;
            int lastInt = end / 32;

            for(int i = firstInt; i <= lastInt; ++i) {
                int firstBit = i > firstInt ? 0 : start & 31;
                int lastBit = i < lastInt ? 31 : end & 31;
                int mask = (2 << lastBit) - (1 << firstBit);
                int[] words = this.bits;
                words[i] |= mask;
            }

        }
    }

    /**
     * Returns the live array, not a copy; BitMatrix.setRow copies straight from it.
     */
    public int[] getBits() {
        return this.bits;
    }

    @Override
    public BitArray clone() {
        // Copies the words so the clone and this array share no storage.
        return new BitArray((int[])this.bits.clone(), this.size);
    }

    public int getSize() {
        return this.size;
    }

    public void setBit(int index) {
        int[] words = this.bits;
        int word = index / 32;
        words[word] |= 1 << (index & 31);
    }

    public int getSizeInBytes() {
        // Rounds up: 9 bits need 2 bytes.
        return (this.size + 7) / 8;
    }

    public void clearBit(int index) {
        this.bits[index / 32] &= ~(1 << (index & 31));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BitArray)) {
            return false;
        } else {
            BitArray other = (BitArray)o;
            return this.size == other.size && Arrays.equals(this.bits, other.bits);
        }
    }

    public void restoreBits() {
        this.bits = this.savedBits;
    }

    /**
     * Reverses bits [0, size) so bit i moves to size - 1 - i. Each used word is bit-reversed and
     * stored in mirrored word order, which reverses a whole multiple of 32 bits; when size is not
     * such a multiple, the result is then shifted down by the slack.
     */
    public void reverse() {
        int[] newBits = new int[this.bits.length];
        int lastWord = (this.size - 1) / 32;
        int wordCount = lastWord + 1;

        for(int i = 0; i < wordCount; ++i) {
            // The masks confine each step to the low 32 bits, so sign extension from widening the
            // int to a long cannot leak into the result.
            long x = this.bits[i];
            // Swaps adjacent bits, then pairs, nibbles and bytes; the last step swaps the two
            // 16-bit halves.
            x = (x & 1431655765L) << 1 | x >> 1 & 1431655765L;
            x = (x & 858993459L) << 2 | x >> 2 & 858993459L;
            x = (x & 252645135L) << 4 | x >> 4 & 252645135L;
            x = (x & 16711935L) << 8 | x >> 8 & 16711935L;
            newBits[lastWord - i] = (int)((x & 65535L) << 16 | x >> 16 & 65535L);
        }

        // With size 40, 2 words hold 64 reversed bits, so leftOffset 24 drops the 24 slack bits
        // now at the bottom; each word takes its high part from the next word.
        if (this.size != wordCount * 32) {
            int leftOffset = wordCount * 32 - this.size;
            int currentInt = newBits[0] >>> leftOffset;

            for(int i = 1; i < wordCount; ++i) {
                int nextInt = newBits[i];
                newBits[i - 1] = currentInt | nextInt << 32 - leftOffset;
                currentInt = nextInt >>> leftOffset;
            }

            newBits[wordCount - 1] = currentInt;
        }

        this.bits = newBits;
    }

    /**
     * Sets bit i when it is clear and bit i + 1 is set, so each run of set bits gains one bit on
     * its left: ..XX becomes .XXX. A step only changes bit i, which later steps never read again,
     * so every test sees the original bits.
     */
    public void markRunStarts() {
        for(int i = 0; i < this.size - 1; ++i) {
            if (!this.getBit(i) && this.getBit(i + 1)) {
                this.setBit(i);
            }
        }

    }

    @Override
    public int hashCode() {
        return 31 * this.size + Arrays.hashCode(this.bits);
    }

    /**
     * Clears bit i when it is set and bit i + 1 is clear, so each run loses its last bit: XXX.
     * becomes XX... A run that reaches bit size - 1 keeps that bit, because i stops at size - 2.
     */
    public void clearRunEnds() {
        for(int i = 0; i < this.size - 1; ++i) {
            if (this.getBit(i) && !this.getBit(i + 1)) {
                this.clearBit(i);
            }
        }

    }

    @Override
    public String toString() {
        // A space precedes each group of eight symbols, so the output is size + ceil(size / 8)
        // characters, which the initial capacity covers.
        StringBuilder builder = new StringBuilder(this.size + this.size / 8 + 1);

        for(int i = 0; i < this.size; ++i) {
            if ((i & 7) == 0) {
                builder.append(' ');
            }

            builder.append(this.getBit(i) ? 'X' : '.');
        }

        return builder.toString();
    }
}

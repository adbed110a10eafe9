/*
 * Shared base for push protocol messages. Each subclass sets its type code and priority, turns its
 * fields into bytes in encode and reads them back in decode, and may drop references in release.
 * The two static helpers convert between a charset name and the six-bit code that subclasses pack
 * into a header byte next to flag bits: parseType is used when writing and typeName when reading.
 */
package com.igexin.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.entity.BaseEntity;

public abstract class BaseMessage extends BaseEntity {
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_16 = 16;
    public static final int TYPE_17 = 17;
    public static final int TYPE_25 = 25;
    public static final int TYPE_26 = 26;
    public static final int TYPE_27 = 27;
    public static final int TYPE_33 = 33;
    /**
     * Value of the two high bits (0xC0) that subclasses treat as marking a raw byte payload
     * instead of text.
     */
    public static final int FLAG_BINARY = 192;
    public int type;
    public byte priority;
    /**
     * Default option bits that subclasses may OR extra bits into; ClientInfoMessage adds 0x10,
     * which gives 27.
     */
    public byte options = 11;

    /**
     * Compares the name with each decoded name in turn and returns the first matching code. A name
     * that matches none yields 1, the code typeName treats as its default, and a null argument
     * throws on equals.
     */
    protected static int parseType(String charset) {
        if(charset.equals(StringDecoder.decode("").intern())){
            return 1;
        } else if (charset.equals(StringDecoder.decode("").intern())){
            return 2;
        } else if (charset.equals(StringDecoder.decode("").intern())){
            return 16;
        } else if (charset.equals(StringDecoder.decode("").intern())){
            return 17;
        } else if (charset.equals(StringDecoder.decode("").intern())){
            return 25;
        } else if (charset.equals(StringDecoder.decode("").intern())){
            return 26;
        } else if (charset.equals(StringDecoder.decode("").intern())){
            return 27;
        } else if (charset.equals(StringDecoder.decode("").intern())){
            return 33;
        } else {
            return 1;
        }
    }

    /**
     * Inverse of parseType for a header byte that may also carry flag bits. Codes outside the
     * listed cases keep the name assigned before the switch.
     */
    protected static String typeName(byte type) {
        String encoding = StringDecoder.decode("").intern();

        // the low six bits carry the charset code; code 1 keeps the default
        switch (type & 63) {
        case TYPE_2:
            encoding = StringDecoder.decode("").intern();
            break;
        case TYPE_16:
            encoding = StringDecoder.decode("").intern();
            break;
        case TYPE_17:
            encoding = StringDecoder.decode("").intern();
            break;
        case TYPE_25:
            encoding = StringDecoder.decode("").intern();
            break;
        case TYPE_26:
            encoding = StringDecoder.decode("").intern();
            break;
        case TYPE_27:
            encoding = StringDecoder.decode("").intern();
            break;
        case TYPE_33:
            encoding = StringDecoder.decode("").intern();
        }

        return encoding;
    }

    public abstract void decode(byte[] bytes);

    public abstract byte[] encode();

    @Override
    public void release()
    {
    }

    @Override
    public final int getType()
    {
        return this.type;
    }
}

/*
 * Message of type 4 holding a timestamp, a kind byte packed with a 24-bit mask, a list of items
 * and a closing message string. The item block is prefixed by its total byte length, not by its
 * item count. Each item is an id byte, a size byte and the data. decode builds the items itself,
 * while encode relies on each ListItem to encode its own bytes.
 */
package com.igexin.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.io.ByteCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ItemListMessage extends BaseMessage {
    public static final int TYPE = 4;
    public long timestamp;
    public byte kind;
    public int mask;
    public String message;
    public List<ListItem> items;
    public String id;

    public ItemListMessage() {
        type = TYPE;
        priority = 20;
    }

    private static String decodeString(byte[] bytes, int pos, int len){
        String str = "";
        try {
            str = new String(bytes, pos, len, StringDecoder.decode("").intern());
        } catch (Exception e){

        }
        return str;
    }

    @Override
    public final void decode(byte[] bytes) {
        int pos = 0;

        // Bytes 0-7 hold the timestamp and byte 8 the kind. Bytes 8-11 are read as an int whose
        // low 24 bits are the mask, so kind and mask share the same four bytes.
        timestamp = ByteCodec.readLong(bytes, pos);
        pos = pos + 8;
        kind = bytes[pos];
        mask = ByteCodec.readInt((byte[])bytes, 8) & 0xFFFFFF;
        pos = pos + 4;
        if(bytes.length > pos) {
            int listSize = bytes[pos] & 0xFF;
            pos = pos + 1;
            // listSize counts bytes, not items; with a 7-byte block starting at 13, items are read
            // until pos reaches 20.
            if(listSize > 0) {
                items = new ArrayList<ListItem>();
                int maxPos = pos + listSize;
                while(pos < maxPos){
                    ListItem item = new ListItem();
                    items.add(item);
                    byte id = (byte)(bytes[pos] & 0xFF & 0xFF);
                    pos = pos + 1;
                    int dataSize = bytes[pos++] & 0xFF & 0xFF;
                    item.id = id;
                    // Only ids 1 and 4 have their data turned into a string. Other items keep just
                    // their id, but their data is still skipped.
                    if((id == 1 || id == 4) && dataSize > 0) {
                        try {
                            item.value = new String(bytes, pos, dataSize, StringDecoder.decode("").intern());
                        } catch(Exception e){

                        }
                    }
                    pos = pos + dataSize;
                }
            }

        }
        // When no bytes remain after the item block, message keeps its previous value.
        if(bytes.length <= pos) return;

        pos = pos + 1;
        int receiptorLen = bytes[pos - 1] & 0xFF;
        message = decodeString(bytes, pos, receiptorLen);
    }

    @Override
    public final byte[] encode() {

        byte[] bytes = null;
        // Each pass copies the whole stream, so bytes ends up holding every item written so far. A
        // null or empty list leaves bytes null.
        if(this.items != null && this.items.size() > 0) {
            ByteArrayOutputStream bas = new ByteArrayOutputStream();
            for(ListItem item: this.items){
                byte[] encoded = item.encode();
                try {
                    bas.write(encoded);
                    bytes = bas.toByteArray();
                } catch (IOException e){

                }
            }

            try {
                bas.close();
            } catch (IOException e){

            }
        }
        // len includes the block length byte, so a null block gives 1, which is encoded as a
        // zero-length block.
        int len = (bytes == null)? 1 : bytes.length + 1;
        // The size is 12 header bytes, the item block with its length byte, the message bytes, and
        // one length byte for the message.
        byte[] bytes2 = new byte[12 + len + message.getBytes().length + 1];

        ByteCodec.writeLong(timestamp, bytes2, 0);
        // kind goes into the top byte and mask fills the lower three, matching how decode splits
        // them; mask bits above 24 would overlap kind.
        ByteCodec.writeInt((kind & 0xFF) << 24 | mask, bytes2, 8);
        bytes2[12] = (byte)(len - 1);
        int pos = 13;

        if(len > 1) {
            pos = pos + ByteCodec.copy(bytes, 0, bytes2, pos, len - 1);
        }
        bytes = message.getBytes();
        bytes2[pos++] = (byte)bytes.length;
        System.arraycopy(bytes, 0, bytes2, pos, bytes.length);
        return bytes2;
    }

}

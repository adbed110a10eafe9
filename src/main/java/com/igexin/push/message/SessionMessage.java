/*
 * Type-9 message holding an 8-byte msgId followed by up to three strings, appId, taskId and
 * taskToken, each preceded by a one-byte length. decode reads them in that order and stops
 * wherever the data runs out. encode writes all three only when taskId and taskToken are both
 * non-empty, and otherwise writes just msgId and appId.
 */
package com.igexin.push.message;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.io.ByteCodec;

public final class SessionMessage extends BaseMessage {

    /**
     * This is the offset of the first appId byte: 8 id bytes plus one length byte.
     */
    public static final int HEADER_LENGTH = 9;
    public String appId;
    public String taskId;
    public String taskToken;
    public long msgId;

    public SessionMessage() {
        appId = ""; 
        taskId = ""; 
        taskToken = "";
        type = 9;
    }
    
	private static String decodeString(byte[] data, int i, int l)
    {
        try
        {
            // Any exception, such as an unsupported charset or a length running past the array,
            // yields an empty result instead of propagating.
            return new String(data, i, l, StringDecoder.decode("").intern());
        }
        catch(Exception e)
        {
            return "";
        }
    }
	
    @Override
    public final void decode(byte[] data)
    {
    	int i = HEADER_LENGTH;
        msgId = ByteCodec.readLong(data, 0);
        int l;
        // 8-byte id followed by length-prefixed appId, taskId and taskToken
        if(data.length > 8)
        {
            // Masking reads the length as unsigned, 0 to 255. Example: byte 0x85 gives 133, not
            // -123.
            l = data[8] & 0xff;
            if(l > 0)
            {
                appId = decodeString(data, 9, l);
                i += l;
            }
        }
        // At this point i is 9 plus the appId length. With a zero appId length, i stays 9 and the
        // taskId length is read at index 9.
        if(data.length > i)
        {
            l = data[i++] & 0xff;
            if(l > 0)
            {
                taskId = decodeString(data, i, l);
                i += l;
            }
        }
        if(data.length > i)
        {
            l = data[i++] & 0xff;
            if(l > 0)
            {
                taskToken = decodeString(data, i, l);
            }
        }
    }
    
    @Override
    public final byte[] encode()
    {
        byte[] data, bAppId, bTaskId, bTaskToken;
        if(!TextUtils.isEmpty(taskId) && !TextUtils.isEmpty(taskToken))
        {
            bAppId = appId.getBytes();
            bTaskId = taskId.getBytes();
            bTaskToken = taskToken.getBytes();
            // Example: appId "a", taskId "bc" and token "def" give 8+1+1+1+2+1+3 = 17 bytes.
            data = new byte[8 + 1 + bAppId.length + 1 + bTaskId.length + 1 + bTaskToken.length];
            ByteCodec.writeLong(msgId, data, 0);
            data[8] = (byte)bAppId.length;
            System.arraycopy(bAppId, 0, data, 9, bAppId.length);
            int i = (9 + bAppId.length);
            int l = bTaskId.length;
            // Each length is stored as a single byte, which decode reads back as 0 to 255.
            data[i++] = (byte)l;
            System.arraycopy(bTaskId, 0, data, i, bTaskId.length);
            i += bTaskId.length ;
            data[i++] = (byte)bTaskToken.length;
            System.arraycopy(bTaskToken, 0, data, i, bTaskToken.length);
        }
        else {
            bAppId = appId.getBytes();
            data = new byte[8 + 1 + bAppId.length];
            ByteCodec.writeLong(msgId, data, 0);
            data[8] = (byte)bAppId.length;
            System.arraycopy(bAppId, 0, data, 9, bAppId.length);
        }
        return data;
    }
    
}

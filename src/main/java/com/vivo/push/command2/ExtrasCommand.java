/*
 * Type-2012 command that carries a String map and a timestamp. encode writes the map as a
 * serializable and the timestamp as a long, and decode casts the serializable back to a HashMap.
 * logExtras writes a one-line debug record built from the timestamp and one looked-up map value.
 */
package com.vivo.push.command2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketCodec;
import com.vivo.push.PushCommand;
import com.vivo.push.util.Logger2;

import java.util.HashMap;

public final class ExtrasCommand extends PushCommand {
    private HashMap<String, String> extras;
    private long timestamp;

    public ExtrasCommand() {
        super(2012);
    }

    /**
     * Chains to the no-argument constructor so the command type 2012 is set before the timestamp.
     */
    public ExtrasCommand(long timestamp) {
        this();
        this.timestamp = timestamp;
    }

    public final void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }

    @Override
    public final void encode(PacketCodec encoder) {
        encoder.putSerializable(StringDecoder.decode("").intern(), this.extras);
        encoder.putLong(StringDecoder.decode("").intern(), this.timestamp);
    }

    public final void logExtras() {
        String tag = StringDecoder.decode("").intern();
        String record;
        // With no map set, the log record is a fixed string and no lookup happens.
        if(this.extras == null) {
            record = StringDecoder.decode("").intern();
        }else {
            StringBuilder builder = new StringBuilder(StringDecoder.decode("").intern());
            builder.append(this.timestamp);
            builder.append(StringDecoder.decode("").intern());
            String tips = this.extras.get(StringDecoder.decode("").intern());
            // If the first key's value is null or empty, a second key is tried. Its result is
            // appended even if it is also null, which StringBuilder prints as "null".
            if(TextUtils.isEmpty(tips)) {
                tips = this.extras.get(StringDecoder.decode("").intern());
            }
            builder.append(tips);
            record = builder.toString();
        }
        Logger2.d(tag, record);
    }

    @Override
    public final void decode(PacketCodec decoder) {
        // The cast is unchecked: whatever serializable is stored under the key is assumed to be a
        // HashMap<String, String>.
        this.extras = (HashMap<String, String>)decoder.getSerializable(StringDecoder.decode("").intern());
        // An absent timestamp keeps the value given to the constructor, or 0.
        this.timestamp = decoder.getLong(StringDecoder.decode("").intern(), this.timestamp);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder(StringDecoder.decode("").intern());
        builder.append(this.timestamp);
        builder.append(StringDecoder.decode("").intern());
        return builder.toString();
    }
}

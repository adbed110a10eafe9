package com.huawei.agconnect.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/** An input stream opened only when it is first needed. */
public abstract class LazyInputStream {
    private final Context context;
    private InputStream inputStream;

    public LazyInputStream(Context context) {
        this.context = context;
    }

    /** Opens the stream. */
    public abstract InputStream get(Context context);

    /** The stream, opened on the first call. */
    public final InputStream loadInputStream() {
        if (inputStream == null) {
            inputStream = get(context);
        }
        return inputStream;
    }

    public final void close() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                android.util.Log.w("LazyInputStream", "close failed");
            }
            inputStream = null;
        }
    }
}

package com.getui.gtc.base.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class Response {
    public final int code;
    public final Map<String, String> headers;
    private final byte[] content;

    public Response(int code, Map<String, String> headers, byte[] content) {
        this.code = code;
        this.headers = headers;
        this.content = content;
    }

    public byte[] getBody() {
        return content;
    }

    /** The body, or null when the reply had none. */
    public Body body() {
        return content == null ? null : new Body();
    }

    public final class Body {
        public String string() throws IOException {
            return new String(content, StandardCharsets.UTF_8);
        }

        public void file(File file) throws IOException {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(content);
            }
        }
    }
}

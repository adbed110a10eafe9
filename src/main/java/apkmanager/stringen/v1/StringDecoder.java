package apkmanager.stringen.v1;

/** The build's hidden-string hook: every literal is handed through as it stands. */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String s) {
        return s;
    }

    public static String _se_v1(String s) {
        return s;
    }
}

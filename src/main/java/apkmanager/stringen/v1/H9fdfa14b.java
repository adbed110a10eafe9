package apkmanager.stringen.v1;

/** The build's second hidden-string hook: every literal is handed through as it stands. */
public final class H9fdfa14b {
    private H9fdfa14b() {
    }

    public static String _se_v1(String s) {
        return s;
    }
}

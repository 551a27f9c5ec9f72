package app.callback;

/**
 * Parts of debug strings.
 */
public abstract class DebugNames {
    public static String className(Object o) {
        return o.getClass().getSimpleName();
    }

    public static String identityHash(Object o) {
        return Integer.toHexString(System.identityHashCode(o));
    }
}

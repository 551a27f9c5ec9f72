package support;

public abstract class Preconditions {
    public static <T> T checkNotNull(T reference) {
        return com.google.common.base.Preconditions.checkNotNull(reference);
    }

    public static void checkState(boolean expression, String template, Object arg) {
        com.google.common.base.Preconditions.checkState(expression, template, arg);
    }
}

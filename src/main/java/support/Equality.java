package support;

abstract class Equality {
    static boolean equal(Object a, Object b) {
        return com.google.common.base.Objects.equal(a, b);
    }

    static int hash(Object o) {
        return java.util.Objects.hashCode(o);
    }
}

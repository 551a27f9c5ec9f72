/*
 * Casts any object, unchecked, to whatever type the caller expects.
 */
package support;

abstract class Values {
    @SuppressWarnings("unchecked")
    static <T> T unwrap(Object value) {
        return (T) value;
    }
}

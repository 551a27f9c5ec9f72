/*
 * Builds compact descriptions such as Point{1, null}. describe takes the object's simple class
 * name, each add appends a holder to a linked list, and toString walks that list in insertion
 * order. Null or empty values are skipped only when the matching omit flag is set.
 */
package support;

import com.google.common.base.Preconditions;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public abstract class ObjectStrings {
    public static ToStringBuilder describe(Object object) {
        // object must be non-null, since getClass is called on it directly.
        return new ToStringBuilder(object.getClass().getSimpleName());
    }

    /**
     * Support class for {@link ObjectStrings#describe}.
     */
    public static final class ToStringBuilder {
        private final String className;
        private boolean omitNullValues = false;
        private boolean omitEmptyValues = false;

        /**
         * head is an empty sentinel, so values start at head.next. tail points at the last holder,
         * which makes each append constant time.
         */
        private final ValueHolder head = new ValueHolder();
        private ValueHolder tail = head;

        private ToStringBuilder(String className) {
            this.className = Preconditions.checkNotNull(className);
        }

        private ValueHolder addHolder() {
            ValueHolder valueHolder = new ValueHolder();
            tail.next = valueHolder;
            tail = valueHolder;
            return valueHolder;
        }

        private ToStringBuilder addValue(Object value) {
            addHolder().value = value;
            return this;
        }


        /**
         * Called only for non-null values. Zero-length text, an empty collection, map or array, or
         * an absent support Optional counts as empty; anything else does not.
         */
        private static boolean isEmpty(Object o) {
            if (o instanceof CharSequence) {
                return ((CharSequence)o).length() == 0;
            }
            if (o instanceof Collection) {
                return ((Collection)o).isEmpty();
            }
            if (o instanceof Map) {
                return ((Map)o).isEmpty();
            }
            if (o instanceof Optional) {
                return !((Optional)o).isPresent();
            }
            if (o.getClass().isArray()) {
                return Array.getLength(o) == 0;
            }
            return false;
        }

        /** Adds the given object to the output without a name. */
        public ToStringBuilder add(Object value) {
            return addValue(value);
        }

        @Override
        public String toString() {
            boolean omitNullValues = this.omitNullValues;
            boolean omitEmptyValues = this.omitEmptyValues;

            StringBuilder builder = new StringBuilder(32);
            builder.append(className).append('{');
            String separator = "";
            // The separator starts empty and becomes ", " after the first printed value, so
            // skipped values leave no stray commas.
            for (ValueHolder valueHolder = head.next; valueHolder != null;
                 valueHolder = valueHolder.next) {
                Object value = valueHolder.value;
                if ((value == null) ? omitNullValues : (omitEmptyValues && isEmpty(value))) {
                    continue;
                }
                builder.append(separator);
                separator = ", ";

                if (valueHolder.name != null) {
                    builder.append(valueHolder.name).append('=');
                }
                if (value != null && value.getClass().isArray()) {
                    // Wrapping lets deepToString handle primitive arrays too, and then the outer
                    // brackets are cut: int[]{1, 2} becomes [[1, 2]] and then [1, 2].
                    Object[] objectArray = {value};
                    String arrayString = Arrays.deepToString(objectArray);
                    builder.append(arrayString, 1, arrayString.length() - 1);
                } else {
                    builder.append(value);
                }
            }
            return builder.append('}').toString();
        }

        private static class ValueHolder {
            String name;
            Object value;
            ValueHolder next;
        }
    }
}

package collection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class Iterables {
    /** An iterable that can be walked once. */
    public static Iterable fromIterator(final Iterator iterator) {
        return () -> iterator;
    }

    /** A new list of the items, in iteration order. */
    public static List toList(Iterable iterable) {
        List list = new ArrayList();
        for (Object o : iterable) {
            list.add(o);
        }
        return list;
    }
}

package m8;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import x7.k_2;

class h_2 extends g_2 {

    /**
     * Appends all elements to the given [destination] collection.
     */
    public static final <T, C extends Collection<? super T>> C c(b_2<? extends T> elementIterable, C destination) {
        // Adds elements in iteration order and returns the same destination object passed in.
        // Duplicates are added again whenever the destination allows them.
        for (Iterator<? extends T> iterator = elementIterable.iterator(); iterator.hasNext();) {
            T item = iterator.next();
            destination.add(item);
        }
        return destination;
    }

    /**
     * Returns a [List] containing all elements.
     */
    public static <T> List<T> d(b_2<? extends T> elementIterable) {
        return k_2.e(e(elementIterable));
    }

    /**
     * Returns a [MutableList] filled with all elements.
     */
    public static final <T> List<T> e(b_2<? extends T> elementIterable) {
        // Each call fills a fresh ArrayList.
        return c(elementIterable, new ArrayList<T>());
    }
}

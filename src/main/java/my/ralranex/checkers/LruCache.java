package my.ralranex.checkers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Простейший LRU-кеш на основе LinkedHashMap.
 * access-порядок (accessOrder = true) включён.
 */
public class LruCache<K, V> extends LinkedHashMap<K, V> {
    private final int maxSize;

    /**
     * @param initialCapacity начальная вместимость внутреннего HashMap
     * @param maxSize         максимальное число записей
     * @param loadFactor      коэффициент заполнения (например, 0.75f)
     */
    public LruCache(int initialCapacity, int maxSize, float loadFactor) {
        // Passing true orders entries by access, so get also moves a key to the most recent end.
        super(initialCapacity, loadFactor, true);
        this.maxSize = maxSize;
    }

    /**
     * Удаляет «самый дальний от использования» элемент,
     * когда текущий размер стал больше maxSize.
     */
    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // LinkedHashMap calls this after each insert. For example, with maxSize 3, a fourth put
        // evicts the least recently accessed key. A maxSize of 0 or less drops each entry right
        // after it is put.
        return size() > maxSize;
    }
}

/*
 * Holds one private HashMap from long keys to objects, with no methods to reach it.
 */
package my.ralranex.checkers;

import java.util.HashMap;
import java.util.Map;

public class ObjectCache {

    private final Map<Long, Object> entries = new HashMap<>();

}

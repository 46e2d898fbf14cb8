package games.my.mrgs;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's dictionary: a HashMap with chaining setters and path lookups.
 */
public class MRGSMap extends HashMap<Object, Object> {

    public MRGSMap() {
    }

    public MRGSMap(Object key, Object value) {
        put(key, value);
    }

    public MRGSMap addObject(Object key, Object value) {
        put(key, value);
        return this;
    }

    public MRGSMap setObject(Object key, Object value) {
        return addObject(key, value);
    }

    public Object valueForKey(Object key) {
        return get(key);
    }

    /**
     * The value typed as its default, which it is when absent.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(Object key, T defaultValue) {
        Object value = get(key);
        return value == null ? defaultValue : (T) value;
    }

    /**
     * Follows the keys through nested maps; null as soon as one step is missing or not a map.
     */
    public Object getFromPath(Object... keys) {
        Object current = this;
        for (Object key : keys) {
            if (!(current instanceof Map)) {
                return null;
            }
            current = ((Map) current).get(key);
        }
        return current;
    }
}

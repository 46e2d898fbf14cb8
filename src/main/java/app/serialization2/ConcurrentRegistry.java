/*
 * Holds one ConcurrentHashMap per instance; the static getRegistry returns that live map itself,
 * not a copy.
 */
package app.serialization2;

import java.util.concurrent.ConcurrentHashMap;

final class ConcurrentRegistry {

    private final ConcurrentHashMap registry = new ConcurrentHashMap<>();

    public ConcurrentRegistry() {
    }

    public static final ConcurrentHashMap getRegistry(ConcurrentRegistry owner) {
        return owner.registry;
    }
}

package provision;

/**
 * Hands out an instance of the object graph on each call (the generated factories read their
 * inputs through it).
 */
public interface InstanceSource<T> {
    T get();
}

package games.my.mrgs.utils;

/**
 * An action that receives one value.
 */
public interface MRGSAction<T> {
    void call(T value);
}

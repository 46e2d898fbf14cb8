package games.my.mrgs.internal;

/**
 * The storage a module may hand out; ModuleRegistry hands none.
 */
public interface Storage {
}

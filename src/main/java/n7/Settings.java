package n7;

/**
 * The settings a module may hand out; ModuleRegistry hands none.
 */
public interface Settings {
}

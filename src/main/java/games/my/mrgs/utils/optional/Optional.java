/*
 * Wraps a value that may be absent, with null standing for absence, so one shared empty instance
 * serves every type. The factories differ on null: of rejects it and ofNullable maps it to empty.
 * The accessors either throw, run a callback, map or fall back when nothing is held. Function and
 * Supplier are nested here for map and orElseGet.
 */
package games.my.mrgs.utils.optional;

import java.util.NoSuchElementException;

/**
 * A value that may be absent (the java.util.Optional shape, usable below API 24).
 */
public final class Optional<T> {
    /**
     * Shared by every type argument; empty() casts it, which holds because it carries no value.
     */
    private static final Optional<?> EMPTY = new Optional<>(null);

    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> empty() {
        return (Optional<T>) EMPTY;
    }

    public static <T> Optional<T> of(T value) {
        if (value == null) {
            throw new NullPointerException("value == null");
        }
        return new Optional<>(value);
    }

    public static <T> Optional<T> ofNullable(T value) {
        return value == null ? Optional.<T>empty() : new Optional<>(value);
    }

    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    public boolean isPresent() {
        return value != null;
    }

    public void ifPresent(Consumer<? super T> consumer) {
        if (value != null) {
            consumer.accept(value);
        }
    }

    public <R> Optional<R> map(Function<? super T, ? extends R> mapper) {
        // A mapper that returns null yields empty, never an Optional holding null.
        return value == null ? Optional.<R>empty() : Optional.<R>ofNullable(mapper.apply(value));
    }

    public T orElse(T other) {
        return value != null ? value : other;
    }

    public T orElseGet(Supplier<? extends T> other) {
        // The supplier runs only when no value is held, whereas orElse's argument is evaluated by
        // the caller every time.
        return value != null ? value : other.get();
    }

    public interface Function<T, R> {
        R apply(T value);
    }

    public interface Supplier<T> {
        T get();
    }
}

package npi.spay;

/**
 * Subtype of Outcome carrying a single value fixed at construction, which may be null.
 */
public final class ValueHolder extends Outcome {

    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }
}

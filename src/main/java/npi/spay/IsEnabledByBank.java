/*
 * Immutable feature flag wrapping one boolean. Equality compares only that boolean, and hashCode
 * maps true to 1 and false to 0, so equal flags share a hash. BnplFeatureHandler copies the value
 * into its bank flag.
 */
package npi.spay;

public final class IsEnabledByBank extends FeatureFlag {

    public final boolean value;

    public IsEnabledByBank(boolean value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof IsEnabledByBank)) {
            return false;
        }

        IsEnabledByBank otherFlag = (IsEnabledByBank) other;
        return this.value == otherFlag.value;
    }

    @Override
    public int hashCode() {
        return value ? 1 : 0;
    }

    @Override
    public String toString() {
        return "IsEnabledByBank(value=" + value + ")";
    }
}

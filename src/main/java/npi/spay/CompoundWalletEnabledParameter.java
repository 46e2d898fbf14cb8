/*
 * Parameter with no state: every instance equals every other one, hashCode is fixed at 1 to stay
 * consistent with that, and toString always reports value=true.
 */
package npi.spay;

public final class CompoundWalletEnabledParameter implements ProcessParameter {

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CompoundWalletEnabledParameter)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return "CompoundWalletEnabledProcessParameter(value=" + true + ")";
    }

    @Override
    public int hashCode() {
        return 1;
    }
}

/*
 * Auth state that carries one flag. Equality, hash and text all come from isEvtaTiaCouldBeOpened
 * alone, so two instances with the same flag behave as the same value.
 */
package ru.evtatia.sdk.kassa.payments.userAuth;

public final class RequireAuth extends UserAuthState {
    public final boolean isEvtaTiaCouldBeOpened;

    public RequireAuth(boolean isEvtaTiaCouldBeOpened) {
        this.isEvtaTiaCouldBeOpened = isEvtaTiaCouldBeOpened;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof RequireAuth) {
            return this.isEvtaTiaCouldBeOpened == ((RequireAuth) other).isEvtaTiaCouldBeOpened;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Equal flags give equal hashes: 1231 for true and 1237 for false.
        return Boolean.hashCode(this.isEvtaTiaCouldBeOpened);
    }

    @Override
    public final String toString() {
        return "RequireAuth(isEvtaTiaCouldBeOpened=" + this.isEvtaTiaCouldBeOpened + ')';
    }
}

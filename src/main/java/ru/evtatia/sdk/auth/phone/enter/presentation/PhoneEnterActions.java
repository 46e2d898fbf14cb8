package ru.evtatia.sdk.auth.phone.enter.presentation;

/**
 * What the phone entry screen shows: nothing yet, or the phone form.
 */
public interface PhoneEnterActions {
    /** Nothing to show yet. */
    PhoneEnterActions None = new PhoneEnterActions() {};

    /** The phone form: its input, whether the number is being sent, and the error under it. */
    final class Show implements PhoneEnterActions {
        public final ru.evtatia.sdk.auth.phone.enter.PhoneInput state;
        public final boolean loading;
        public final String error;

        public Show(ru.evtatia.sdk.auth.phone.enter.PhoneInput state, boolean loading, String error) {
            this.state = state;
            this.loading = loading;
            this.error = error;
        }
    }
}

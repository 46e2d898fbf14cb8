/*
 * Builds the MRGSError values that the authentication back ends pass to their callbacks, each with
 * a fixed code and an English message. The codes defined here are 1000 to 1002 and 1022.
 * notLoggedIn instead takes both its code and its description from
 * MRGSAuthenticationError.NOT_LOGGED_IN.
 */
package games.my.mrgs.authentication.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSError;
import games.my.mrgs.authentication.MRGSAuthenticationError;

/**
 * The errors that the authentication module hands to its callbacks.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class AuthErrors {
    public static final int API_ERROR = 1000;
    public static final int ACTIVITY_NOT_ATTACHED = 1001;
    public static final int TIMEOUT = 1002;
    public static final int NO_INTERNET_CONNECTION = 1022;

    private AuthErrors() {
    }

    @NonNull
    public static MRGSError apiError(@Nullable String message) {
        // A null message becomes "Unknown error.", so callers can pass an exception message that
        // may be null.
        return new MRGSError(API_ERROR, message != null ? message : "Unknown error.");
    }

    @NonNull
    public static MRGSError notLoggedIn() {
        return new MRGSError(MRGSAuthenticationError.NOT_LOGGED_IN.code, MRGSAuthenticationError.NOT_LOGGED_IN.description);
    }

    @NonNull
    public static MRGSError activityNotAttached() {
        return new MRGSError(ACTIVITY_NOT_ATTACHED, "Activity is not attached.");
    }

    @NonNull
    public static MRGSError timeoutError() {
        return new MRGSError(TIMEOUT, "Request timed out.");
    }

    @NonNull
    public static MRGSError noInternetConnection() {
        return new MRGSError(NO_INTERNET_CONNECTION, "No internet connection.");
    }
}

/*
 * Shared cancelled state of UserAuthState, held in the static instance field.
 */
package ru.evtatia.sdk.kassa.payments.userAuth;

public final class AuthCancelled extends UserAuthState {
    public static final AuthCancelled instance = new AuthCancelled();
}

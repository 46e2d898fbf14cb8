/*
 * Shared failed state of UserAuthState, held in the static instance field.
 */
package ru.evtatia.sdk.kassa.payments.userAuth;

public final class AuthFailed extends UserAuthState {
    public static final AuthFailed instance = new AuthFailed();
}

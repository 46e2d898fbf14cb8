/*
 * Shared completed state of UserAuthState, held in the static instance field.
 */
package ru.evtatia.sdk.kassa.payments.userAuth;

public final class AuthCompleted extends UserAuthState {
    public static final AuthCompleted instance = new AuthCompleted();
}

/*
 * Abstract base with no members for AuthCancelled, AuthCompleted, AuthFailed and RequireAuth.
 */
package ru.evtatia.sdk.kassa.payments.userAuth;

public abstract class UserAuthState {
}

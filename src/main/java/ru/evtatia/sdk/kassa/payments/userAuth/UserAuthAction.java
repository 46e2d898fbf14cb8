/*
 * Abstract base with no members, extended by CancelAction, ConfirmAction and RetryAction.
 */
package ru.evtatia.sdk.kassa.payments.userAuth;

public abstract class UserAuthAction {
}

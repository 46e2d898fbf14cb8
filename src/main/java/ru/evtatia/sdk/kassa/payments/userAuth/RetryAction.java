/*
 * Shared retry action of UserAuthAction, held in the static instance field.
 */
package ru.evtatia.sdk.kassa.payments.userAuth;

public final class RetryAction extends UserAuthAction {
    public static final RetryAction instance = new RetryAction();
}

/*
 * Shared cancel action of UserAuthAction, held in the static instance field.
 */
package ru.evtatia.sdk.kassa.payments.userAuth;

public final class CancelAction extends UserAuthAction {
    public static final CancelAction instance = new CancelAction();
}

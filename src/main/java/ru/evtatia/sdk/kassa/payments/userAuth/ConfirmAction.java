/*
 * Shared confirm action of UserAuthAction, held in the static instance field.
 */
package ru.evtatia.sdk.kassa.payments.userAuth;

public final class ConfirmAction extends UserAuthAction {
    public static final ConfirmAction instance = new ConfirmAction();
}

/*
 * Shared Approved outcome of UserAuthResult, held in the static instance field.
 */
package ru.evtatia.sdk.kassa.payments.userAuth;

public final class Approved extends UserAuthResult {
    public static final Approved instance = new Approved();
}

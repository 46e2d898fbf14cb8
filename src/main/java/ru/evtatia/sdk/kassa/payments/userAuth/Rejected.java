/*
 * Shared Rejected outcome of UserAuthResult, held in the static instance field.
 */
package ru.evtatia.sdk.kassa.payments.userAuth;

public final class Rejected extends UserAuthResult {
    public static final Rejected instance = new Rejected();
}

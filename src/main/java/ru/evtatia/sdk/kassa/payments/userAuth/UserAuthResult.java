/*
 * Abstract base with no members, extended by the Approved and Rejected outcomes.
 */
package ru.evtatia.sdk.kassa.payments.userAuth;

public abstract class UserAuthResult {
}

/*
 * Declares an empty abstract class with no fields or methods.
 */
package ru.evtatia.sdk.kassa.payments.confirmation.sberpay;

public abstract class SberPayPlaceholder {
}

/*
 * Declares a marker type for phone confirmation actions, with no members.
 */
package ru.evtatia.sdk.auth.phone.confirm.presentation;

public interface PhoneConfirmActions {
}

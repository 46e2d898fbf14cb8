package ru.evtatia.sdk.auth.phone.enter.presentation;

/**
 * Declares no members and adds no behavior of its own.
 */
public interface PhoneEnterActions {
}

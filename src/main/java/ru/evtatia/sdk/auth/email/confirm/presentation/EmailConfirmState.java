package ru.evtatia.sdk.auth.email.confirm.presentation;

/**
 * Marker interface with no members; it holds no data of its own.
 */
public interface EmailConfirmState {
}

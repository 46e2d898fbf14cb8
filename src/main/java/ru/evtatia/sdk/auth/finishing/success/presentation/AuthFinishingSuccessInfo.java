/*
 * A success state that also supplies a message string.
 */
package ru.evtatia.sdk.auth.finishing.success.presentation;

public interface AuthFinishingSuccessInfo extends AuthFinishingSuccessState {

    String getMessage();
}

/*
 * Empty marker interface; AuthFinishingSuccessInfo extends it to add a message.
 */
package ru.evtatia.sdk.auth.finishing.success.presentation;

public interface AuthFinishingSuccessState {
}

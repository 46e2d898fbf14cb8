package ru.evtatia.sdk.auth.email.confirm.presentation;

/**
 * What the e-mail confirm screen shows: its data, and which extra ways it offers.
 */
public interface EmailConfirmState {
    EmailConfirmData getData();

    /** The help action is offered. */
    interface ShowHelp extends EmailConfirmState {}

    /** The way for a forgotten e-mail is offered. */
    interface ShowForgot extends EmailConfirmState {}
}

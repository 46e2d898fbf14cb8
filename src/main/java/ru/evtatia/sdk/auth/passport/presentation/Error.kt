/*
 * Profile screen state that carries a failure as plain text.
 */
package ru.evtatia.sdk.auth.passport.presentation

internal data class Error(
    val failure: String
) : PassportProfileState

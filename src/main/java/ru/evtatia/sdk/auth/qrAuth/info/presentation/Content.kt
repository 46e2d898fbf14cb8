/*
 * Content is the QrAuthInfoState variant carrying a single info string.
 */
package ru.evtatia.sdk.auth.qrAuth.info.presentation

internal data class Content(val info: String) : QrAuthInfoState

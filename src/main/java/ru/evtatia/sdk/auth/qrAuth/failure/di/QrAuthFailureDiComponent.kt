package ru.evtatia.sdk.auth.qrAuth.failure.di

/** The failure screen's part of the QR sign-in dependencies (it needs none of its own). */
class QrAuthFailureDiComponent

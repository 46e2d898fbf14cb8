package ru.evtatia.sdk.auth.qrAuth.success.di

/** The success screen's part of the QR sign-in dependencies (it needs none of its own). */
class QrAuthSuccessDiComponent

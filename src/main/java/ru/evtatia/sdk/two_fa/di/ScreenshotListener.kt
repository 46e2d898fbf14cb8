package ru.evtatia.sdk.two_fa.di

/** The host's dependencies handed to the two-factor component. */
internal class ScreenshotListener

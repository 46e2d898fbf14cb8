package ru.evtatia.sdk.auth.finishing.success.presentation

/** A state that the user may not close (the server is still ending the process). */
interface NonClosableState : AuthFinishingSuccessState

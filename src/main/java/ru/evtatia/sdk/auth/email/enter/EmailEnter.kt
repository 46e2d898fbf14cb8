package ru.evtatia.sdk.auth.email.enter

import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.router.AuthRoute

/** What the e-mail entry screen shows. */
sealed class EnterState

/** What the e-mail entry screen and the server tell its logic. */
sealed class EnterEvent

/** The user sends the e-mail. */
data class EmailSubmitted(val processType: ProcessType, val processId: String) : EnterEvent()

/** The server took the e-mail: its code goes out from the confirm screen. */
data class EmailAccepted(val route: AuthRoute.EmailConfirm) : EnterEvent()

/** The server refused the e-mail. */
data class EmailRefused(val error: ru.evtatia.sdk.auth.api.model.ProcessError) : EnterEvent()

sealed interface EnterEffect {
    data class OpenConfirm(val route: AuthRoute.EmailConfirm) : EnterEffect
}

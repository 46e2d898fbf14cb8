/*
 * Serializable route values: PhoneCall and ConfirmationHelp each carry a SessionType argument,
 * while the other three routes are argument-free singletons.
 */
package ru.evtatia.sdk.two_fa

import kotlinx.serialization.Serializable
import ru.evtatia.sdk.two_fa.domain.SessionType

@Serializable
internal sealed interface Route {
    @Serializable
    data object EntryPoint : Route

    @Serializable
    data object SmsConfirm : Route

    @Serializable
    data class PhoneCall(val nextSessionType: SessionType) : Route

    @Serializable
    data object EmailConfirm: Route

    @Serializable
    data class ConfirmationHelp(val sessionType: SessionType) : Route
}

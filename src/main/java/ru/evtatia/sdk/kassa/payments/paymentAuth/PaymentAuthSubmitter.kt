/*
 * Submits payment authorization for the current user and turns the repository outcome into an
 * Event for the store. Without a passphrase it calls processAuthorization, and with one it calls
 * submitWithPassphrase. A returned token is saved, and in silent mode cleared straight after,
 * before Completed is returned. Code-input responses decide between asking for the code again and
 * dismissing, while API errors map by error-code position to retry, dismiss or failure.
 */
package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.kassa.payments.metrics.ErrorReporter
import ru.evtatia.sdk.kassa.payments.model.ApiException
import ru.evtatia.sdk.kassa.payments.model.AuthorizedUser
import ru.evtatia.sdk.kassa.payments.model.ErrorEvent
import ru.evtatia.sdk.kassa.payments.model.ErrorResult
import ru.evtatia.sdk.kassa.payments.model.InputCodeData
import ru.evtatia.sdk.kassa.payments.model.InputCodeResult
import ru.evtatia.sdk.kassa.payments.payment.PaymentInteractor

internal class PaymentAuthSubmitter(
    private val processPaymentAuthRepository: ProcessPaymentAuthRepository,
    private val currentUserRepository: PaymentInteractor,
    private val paymentAuthTokenRepository: PaymentAuthTokenRepository,
    private val errorReporter: ErrorReporter,
) : AuthRepositoryRef {

    override suspend fun submit(
        magicKey: String?,
        silent: Boolean,
    ): Event {
        val user = currentUserRepository.currentUser()
        // Anonymous users are reported and fail at once; past this check, user is smart-cast to
        // AuthorizedUser for both repository calls.
        if (user !is AuthorizedUser) {
            IllegalStateException("can't submit payment auth for anonymous user").let {
                errorReporter.report(ErrorEvent(it))
                return PaymentAuthFailed(it)
            }
        }

        // A null key takes the passphrase-free path; below this block, magicKey is smart-cast to
        // non-null.
        if (magicKey == null) {
            return when (val result = processPaymentAuthRepository.processAuthorization(user)) {
                is InputCodeResult -> {
                    when (val value = result.value) {
                        is TokenResult -> {
                            value.token.let {
                                paymentAuthTokenRepository.save(it)
                                // Silent mode calls clear right after save, and non-silent mode
                                // only saves.
                                if (silent) paymentAuthTokenRepository.clear()
                            }
                        }

                        else -> {}
                    }
                    // On this path, any non-token value still counts as Completed.
                    Completed
                }

                is ErrorResult -> PaymentAuthFailed(result.error)
            }
        }

        val result = processPaymentAuthRepository.submitWithPassphrase(user, magicKey)

        return when (result) {
            is InputCodeResult -> when (val value = result.value) {
                is TokenResult -> {
                    value.token.let {
                        paymentAuthTokenRepository.save(it)
                        if (silent) paymentAuthTokenRepository.clear()
                    }
                    Completed
                }

                is AuthTypeResult -> when (val authType = value.authType) {
                    is InputCodeData -> {
                        val remainingAttempts = authType.remainingAttempts
                        // Null means no attempt count is known, so the code is asked for again,
                        // and only exactly zero dismisses. For example, 2 or null gives
                        // InputCodeRequired and 0 gives Dismissed.
                        if (remainingAttempts == null || remainingAttempts != 0) {
                            InputCodeRequired(authType)
                        } else {
                            Dismissed
                        }
                    }

                    else -> PaymentAuthFailed(IllegalStateException("Auth type: $authType not supported"))
                }
            }

            is ErrorResult -> {
                (result.error as? ApiException)?.let { exception ->
                    // error codes are matched by their position in the code enum
                    when (exception.error().code.ordinal) {
                        // Reordering or inserting enum constants changes which errors retry or
                        // dismiss. Ordinal 17 dismisses, other ordinals fail, and errors that are
                        // not an ApiException fail through the elvis fallback.
                        13, 16, 19, 20 -> PaymentAuthRetry(result.error)
                        17 -> Dismissed
                        else -> PaymentAuthFailed(result.error)
                    }
                } ?: PaymentAuthFailed(result.error)
            }
        }
    }
}

/*
 * Holds one pending session token, saves it as JSON through CryptoUtils under a single key, and
 * polls the server in a coroutine until the check returns a credential, the token expires or the
 * server reports it used. restoreAndRunSessionTokenChecking loads the saved token and starts
 * polling, and runSessionTokenChecking cancels the job it last recorded before looping again.
 * setSessionToken updates both memory and storage at once. The attempt counter sets the retry
 * delay and is saved with the token, so a restored token picks up its old delay on the first
 * failure, which is the case wasRestored marks.
 */
package games.my.mrgs.authentication.mygames.internal

import androidx.annotation.RestrictTo
import games.my.mrgs.CryptoUtils
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGSUsers
import games.my.mrgs.authentication.MRGSCredentials
import games.my.mrgs.authentication.mygames.internal.api.ServerApi
import games.my.mrgs.authentication.mygames.internal.api.SessionTokenAlreadyUsedException
import games.my.mrgs.internal.api.exceptions.MRGSHttpException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.pow
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class SessionTokenManager(
    private val api: ServerApi,
    private val authHostProvider: () -> String,
    private val onCredentialChanged: (credential: MRGSCredentials) -> Unit
) {
    @Volatile
    private var runningSessionChecking: Job? = null

    @Volatile
    internal var sessionToken: SessionToken? = null

    internal var wasRestored: AtomicBoolean = AtomicBoolean(false)

    /**
     * Returns without polling when nothing is stored. Parse errors, including missing JSON keys,
     * are logged and swallowed, as are any other exceptions that reach this catch.
     */
    suspend fun restoreAndRunSessionTokenChecking() {
        try {
            val jsonString = CryptoUtils.getString("games.my.mrgs.auth.mygames.session_token", null)
            if (jsonString.isNullOrEmpty()) return

            sessionToken = SessionToken(JSONObject(jsonString))
            wasRestored.set(true)
            runSessionTokenChecking()
        } catch (ex: Exception) {
            MRGSLog.error("MRGSMyGamesAuth couldn't restore and run session token checking, cause: ", ex)
        }
    }

    /**
     * coroutineScope waits for its launched child, so this call suspends until the polling loop
     * ends.
     */
    suspend fun runSessionTokenChecking() {
        stopSessionTokenChecking()
        coroutineScope {
            runningSessionChecking = launch {
                var timeoutLeapPow = 0
                while (true) {
                    if (!isActive || sessionToken == null) break

                    // The token is read into a local value so that one pass works on a single
                    // token, even if setSessionToken replaces the field meanwhile.
                    val currentSession = sessionToken ?: break
                    // A token older than 86400, as measured by CryptoUtils.currentTimeSeconds(), is
                    // dropped from memory and storage.
                    if (CryptoUtils.currentTimeSeconds() - currentSession.timestamp > 86400) {
                        MRGSLog.d("MRGSMyGamesAuth#runSessionTokenChecking failed, cause: token expired")
                        setSessionToken(null)
                        break
                    }

                    try {
                        // The delay grows quadratically with the number of failed attempts.
                        val timeoutInSeconds = 5 * (timeoutLeapPow.toDouble()).pow(2.0)

                        delay(TimeUnit.SECONDS.toMillis(timeoutInSeconds.toLong()))

                        val authCredential = api.checkAuthentication(
                            currentSession.token, authHostProvider(), MRGSUsers.getInstance().currentUserId
                        )
                        // The token is cleared before the credential is passed on, so the loop
                        // stops after a success.
                        setSessionToken(null)
                        onCredentialChanged(authCredential)
                        // The cleared token ends the loop on the next check.
                    } catch (ex: Exception) {
                        MRGSLog.d("MRGSMyGamesAuth#runSessionTokenChecking failed, cause: " + ex.message)
                        // CancellationException is matched first, so cancelling the job during
                        // delay ends the loop rather than counting as a failure.
                        when (ex) {
                            is CancellationException -> break
                            is SessionTokenAlreadyUsedException -> {
                                MRGSLog.d("MRGSMyGamesAuth stop checking token.")
                                setSessionToken(null)
                                break
                            }
                            is SocketTimeoutException, is UnknownHostException, is MRGSHttpException -> {
                                if (ex is MRGSHttpException) {
                                    // An HTTP error with a non-zero code is handled like an
                                    // unknown error: the attempt count rises, up to 27, and is
                                    // saved. Code 0 falls through to the network branch below.
                                    if (ex.code != 0) {
                                        // On the first failure after a restore, the saved attempt
                                        // count is reused without incrementing, and the flag is
                                        // cleared.
                                        if (wasRestored.compareAndSet(true, false)) {
                                            timeoutLeapPow = currentSession.attempt.get()
                                        } else if (currentSession.attempt.get() >= 27) {
                                            timeoutLeapPow = 27
                                        } else {
                                            timeoutLeapPow = currentSession.attempt.incrementAndGet()
                                            CryptoUtils.putString(
                                                "games.my.mrgs.auth.mygames.session_token",
                                                currentSession.toJson().toString()
                                            )
                                        }
                                        continue
                                    }
                                }

                                // Timeouts, unknown hosts and HTTP code 0 step the count down when
                                // it is above 1. For example, attempt 4 becomes 3, which gives a
                                // 45 s wait. Otherwise the next wait is 5 s. This branch leaves
                                // wasRestored unchanged.
                                if (!wasRestored.get() && currentSession.attempt.get() > 1) {
                                    timeoutLeapPow = currentSession.attempt.decrementAndGet()
                                    CryptoUtils.putString("games.my.mrgs.auth.mygames.session_token", currentSession.toJson().toString())
                                } else {
                                    timeoutLeapPow = 1
                                }
                            }
                            else -> {
                                if (wasRestored.compareAndSet(true, false)) {
                                    timeoutLeapPow = currentSession.attempt.get()
                                } else {
                                    if (currentSession.attempt.get() >= 27) {
                                        timeoutLeapPow = 27
                                    } else {
                                        timeoutLeapPow = currentSession.attempt.incrementAndGet()
                                        CryptoUtils.putString(
                                            "games.my.mrgs.auth.mygames.session_token",
                                            currentSession.toJson().toString()
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A non-empty token always starts fresh, with the current time and attempt 0. A null or empty
     * value writes to storage only when a token exists.
     */
    fun setSessionToken(token: String?) {
        wasRestored.set(false)
        if (!token.isNullOrEmpty()) {
            sessionToken = SessionToken(token)
            CryptoUtils.putString("games.my.mrgs.auth.mygames.session_token", sessionToken?.toJson()?.toString())
        } else if (sessionToken != null) {
            sessionToken = null
            CryptoUtils.putString("games.my.mrgs.auth.mygames.session_token", null)
        }
    }

    /**
     * Cancellation is cooperative, so the loop notices it at delay or at the isActive check.
     */
    fun stopSessionTokenChecking() {
        runningSessionChecking?.also {
            if (it.isActive) {
                it.cancel()
            }
        }
        runningSessionChecking = null
    }

    /** Class keeping information about session token. */
    internal class SessionToken {
        val token: String
        /**
         * Seconds taken from CryptoUtils.currentTimeSeconds; the loop drops the token once it is
         * more than 86400 of these units old.
         */
        val timestamp: Int
        /**
         * Kept mutable inside the token, so the loop can change the count and save it again
         * without replacing the token object.
         */
        val attempt: AtomicInteger

        constructor(token: String) {
            this.token = token
            timestamp = CryptoUtils.currentTimeSeconds()
            attempt = AtomicInteger(0)
        }

        /**
         * getString and getInt throw when a key is missing. Restore catches that and skips
         * polling.
         */
        constructor(json: JSONObject) {
            token = json.getString("token")
            timestamp = json.getInt("timestamp")
            attempt = AtomicInteger(json.getInt("attempts"))
        }

        /** Converts session token data to JSON representation. */
        fun toJson(): JSONObject {
            // The key names must match the JSON constructor above, or a saved token cannot be read
            // back.
            return JSONObject().apply {
                put("token", token)
                put("timestamp", timestamp)
                put("attempts", attempt.get())
            }
        }
    }
}

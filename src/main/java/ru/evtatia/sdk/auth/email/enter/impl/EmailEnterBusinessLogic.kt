/*
 * Turns e-mail screen events into the next state. Edits are shown as they are typed. A valid
 * submission is shown as Loading while BaseEmailEnterInteractor sends it, and the server's answer
 * comes back as EmailAccepted or EmailRefused. Each step also names where its next event comes
 * from: showState shows a state and returns the screen's reply, while source only waits for one.
 * Loading wraps the last Content, so the typed e-mail and its validity survive the request.
 */
package ru.evtatia.sdk.auth.email.enter.impl

import java.io.IOException
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.api.AuthApi
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.model.ProcessError
import ru.evtatia.sdk.auth.email.enter.*
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.march.Out

private typealias Step = Out<EnterEvent, EnterState, EnterEffect>

/** Hands the e-mail to the server; with the signed-in user's [accessToken] it tells whether that is the account's own. */
open class BaseEmailEnterInteractor(private val api: AuthApi, private val accessToken: String? = null) {
    // The profile lookup runs only when a token is held, because && stops early. A ProcessError or
    // IOException from that lookup also ends in EmailRefused, even after setEmail has answered.
    // Other exceptions are not caught here.
    suspend fun setEmail(processType: ProcessType, processId: String, email: String): EnterEvent = try {
        val answer = api.setEmail(processId, processType, email)
        EmailAccepted(
            AuthRoute.EmailConfirm(
                processId = processId,
                processType = processType,
                email = email,
                secretLength = answer.getInt("secretLength"),
                isCurrentUserAccountEmail = accessToken != null &&
                    api.post("/account/profile", "accessToken" to accessToken).optString("email") == email,
                expire = answer.getString("expireAt"),
                nextResend = answer.getString("nextResendFrom"),
            )
        )
    } catch (e: ProcessError) {
        EmailRefused(e)
    } catch (e: IOException) {
        // An I/O failure carries no server error, so a ProcessError is built here for the refusal.
        EmailRefused(ProcessError(""))
    }
}

/** Counts the screen's shows, by process. */
interface EmailEnterAnalyticsLogger {
    fun screenShown(processType: ProcessType, fromTwoFa: Boolean)
}

/** E-mail entry: a valid e-mail is sent to the server, which opens its confirmation. */
internal class EmailEnterBusinessLogic(
    private val showState: suspend (EnterState) -> EnterEvent,
    private val showEffect: suspend (EnterEffect) -> Unit,
    private val source: suspend () -> EnterEvent,
    private val interactor: BaseEmailEnterInteractor,
    private val analyticsLogger: EmailEnterAnalyticsLogger?,
) : (EnterState, EnterEvent) -> Step {

    override fun invoke(state: EnterState, event: EnterEvent): Step {
        val content = when (state) {
            is Content -> state
            is Loading -> state.content
        }
        return when (event) {
            is EmailChanged -> Out.show(Content(event.email, event.isValidEmail, null), showState)
            is EmailSubmitted -> if (!content.emailIsValid) Out.keep(state, source) else Out.showWhile(Loading(content), showState) {
                interactor.setEmail(event.processType, event.processId, content.email)
            }
            is EmailAccepted -> Out(content) {
                // The effect goes out first, then the plain Content replaces Loading.
                output { showEffect(EnterEffect.OpenConfirm(event.route)) }
                input { showState(content) }
            }
            is EmailRefused -> Out.show(content.copy(error = event.error), showState)
            is CheckExpiration -> if (event.expireAt?.isBefore(OffsetDateTime.now()) == true) {
                // An expiry moment before now puts a code_expired error on the form; a null or
                // future expiry changes nothing.
                Out.show(content.copy(error = ProcessError("code_expired")), showState)
            } else Out.keep(state, source)
            is SendAnalyticsForScreen -> Out(state) {
                // The analytics steps neither change nor reshow the state. They log the show and
                // then wait on source.
                analyticsLogger?.screenShown(event.processType, false)
                input(source)
            }
            is SendAnalyticsFromTwoFa -> Out(state) {
                analyticsLogger?.screenShown(event.processType, true)
                input(source)
            }
        }
    }
}

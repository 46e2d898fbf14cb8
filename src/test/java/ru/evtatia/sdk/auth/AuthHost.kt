package ru.evtatia.sdk.auth

import android.content.Intent
import android.view.ViewGroup
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import java.util.UUID
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowActivity
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.model.CountryCallingCode
import stubs.auth.AuthServer

val RUSSIA = CountryCallingCode("RU", "+7", "Russia")
val ARMENIA = CountryCallingCode("AM", "+374", "Armenia")

/** Starts AuthActivity as a caller would: an Intent with the config, the server on loopback and reachable. */
fun authRule(
    processType: Config.ProcessType,
    countries: List<CountryCallingCode> = listOf(RUSSIA),
    authProcess: ProcessType = ProcessType.AUTHORIZATION,
    customize: (Config) -> Config = { it },
): AndroidComposeTestRule<ActivityScenarioRule<AuthActivity>, AuthActivity> {
    AuthServer.start()
    AuthServer.unreachable = false
    val config = customize(Config(
        apiUrl = "http://127.0.0.1:${AuthServer.PORT}",
        processId = UUID.randomUUID().toString(),
        processType = processType,
        authProcess = authProcess,
        countryCallingCodes = countries,
        remoteConfig = RemoteConfig(userAgreementTitle = "By saving you accept the <b>terms</b>"),
    ))
    val intent = Intent(ApplicationProvider.getApplicationContext(), AuthActivity::class.java).putExtra(Config.EXTRA, config)
    var activity: AuthActivity? = null
    return AndroidComposeTestRule(ActivityScenarioRule(intent)) { rule ->
        activity ?: rule.scenario.onActivity { activity = it }.let { activity!! }
    }
}

typealias AuthRule = AndroidComposeTestRule<ActivityScenarioRule<AuthActivity>, AuthActivity>

fun AuthRule.waitForText(text: String, timeout: Long = 5000) =
    waitUntil(timeout) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

fun AuthRule.click(text: String) = onAllNodesWithText(text).onFirst().performClick()

/** Types into the text field labelled [label]. */
fun AuthRule.type(label: String, text: String) =
    onNode(hasSetTextAction() and hasText(label)).performTextInput(text)

/** A notice shows only for a while: the clock is moved a frame at a time to catch it. */
fun AuthRule.waitForNotice(text: String) {
    mainClock.autoAdvance = false
    try {
        waitUntil(5000) {
            mainClock.advanceTimeByFrame()
            onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
        }
        mainClock.advanceTimeBy(10_000)
    } finally {
        mainClock.autoAdvance = true
    }
}

/** Tells the screens that no keyboard shows: Robolectric hands them no insets, so the keyboard counts as shown. */
fun AuthRule.hideKeyboard() = runOnUiThread {
    val compose = (activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0)
    ViewCompat.dispatchApplyWindowInsets(compose, WindowInsetsCompat.Builder().setVisible(WindowInsetsCompat.Type.ime(), false).build())
}

/** Waits until the activity finishes; its shadow holds the result. */
fun AuthRule.awaitFinished(): ShadowActivity {
    val finished = activity
    waitUntil(5000) { waitForIdle(); finished.isFinishing }
    return Shadows.shadowOf(finished)
}

/** Waits until the activity starts another for a result, and takes that start. */
fun AuthRule.awaitStartedForResult(): ShadowActivity.IntentForResult {
    waitUntil(5000) { waitForIdle(); Shadows.shadowOf(activity).peekNextStartedActivityForResult() != null }
    return Shadows.shadowOf(activity).nextStartedActivityForResult
}

/** The activity ended with RESULT_OK and the server's token. */
fun AuthRule.finishedWithToken(): Boolean {
    val shadow = awaitFinished()
    return shadow.resultCode == android.app.Activity.RESULT_OK &&
        shadow.resultIntent?.getStringExtra("accessToken")?.startsWith("token-") == true
}


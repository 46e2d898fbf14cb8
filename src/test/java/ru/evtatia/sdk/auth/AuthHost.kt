package ru.evtatia.sdk.auth

import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import java.util.UUID
import ru.evtatia.sdk.auth.api.model.CountryCallingCode
import stubs.auth.AuthServer

val RUSSIA = CountryCallingCode("RU", "+7", "Russia")
val ARMENIA = CountryCallingCode("AM", "+374", "Armenia")

/** Starts AuthActivity as a caller would: an Intent with the config, the server on loopback. */
fun authRule(
    processType: Config.ProcessType,
    countries: List<CountryCallingCode> = listOf(RUSSIA),
    productType: Config.ProductType = Config.ProductType.EVTATIA,
    customize: (Config) -> Config = { it },
): AndroidComposeTestRule<ActivityScenarioRule<AuthActivity>, AuthActivity> {
    AuthServer.start()
    val config = customize(Config(
        apiUrl = "http://127.0.0.1:${AuthServer.PORT}",
        processId = UUID.randomUUID().toString(),
        processType = processType,
        productType = productType,
        countryCallingCodes = countries,
        remoteConfig = RemoteConfig(userAgreementTitle = "By saving you accept the <b>terms</b>"),
    ))
    val intent = Intent(ApplicationProvider.getApplicationContext(), AuthActivity::class.java).putExtra(Config.EXTRA, config)
    return AndroidComposeTestRule(ActivityScenarioRule(intent)) { rule ->
        var activity: AuthActivity? = null
        rule.scenario.onActivity { activity = it }
        activity!!
    }
}

typealias AuthRule = AndroidComposeTestRule<ActivityScenarioRule<AuthActivity>, AuthActivity>

fun AuthRule.waitForText(text: String, timeout: Long = 5000) =
    waitUntil(timeout) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

fun AuthRule.click(text: String) = onAllNodesWithText(text).onFirst().performClick()

/** Types into the text field labelled [label]. */
fun AuthRule.type(label: String, text: String) =
    onNode(hasSetTextAction() and hasText(label)).performTextInput(text)

fun AuthRule.finishedWithToken(): Boolean {
    val result = activityRule.scenario.result
    return result.resultCode == android.app.Activity.RESULT_OK &&
        result.resultData?.getStringExtra("accessToken")?.startsWith("token-") == true
}


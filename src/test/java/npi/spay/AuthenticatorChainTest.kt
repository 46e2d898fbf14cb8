/*
 * Checks that an app-token payload in the start intent is sent to the sdkAuth endpoint and
 * exchanged for the session token, and that no token is held when the gateway gives no answer. The
 * gateway is reset before each test so answers do not carry over.
 */
package npi.spay

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import spay.sdk.RedirectActivity
import spay.sdk.SpaySession
import stubs.spay.SpayGatewayStub

@RunWith(RobolectricTestRunner::class)
class AuthenticatorChainTest {
    private val sdkAuth = "sdk-gateway/v1/sdkAuth"

    @Before fun gateway() = SpayGatewayStub.reset()

    @Test fun appTokenPayloadBuysTheSessionToken() {
        SpayGatewayStub.answer(sdkAuth, """{"token":"T1"}""")
        val activity = SpaySession.startWithCards(RedirectActivity.EXTRA_APP_TOKEN to "payload-1")
        // The handler's token is built from the gateway's "T1".
        assertEquals("http://127.0.0.1:18605/oidc/token?token=T1", activity.graph.authHandler.token)
        val sent = SpayGatewayStub.received(sdkAuth)
        // The sent body doubles as the failure message, so a failed check shows what was sent.
        assertTrue(sent, sent.contains("\"payload\":\"payload-1\"") && sent.contains("AUTH_FOR_FULL_EMISSION"))
    }

    /**
     * No sdkAuth answer is set here, so the request gets no token back.
     */
    @Test fun noTokenWhenTheGatewayRefuses() {
        val activity = SpaySession.startWithCards(RedirectActivity.EXTRA_APP_TOKEN to "payload-2")
        assertTrue(SpayGatewayStub.received(sdkAuth).contains("payload-2"))
        assertNull(activity.graph.authHandler.token)
    }
}

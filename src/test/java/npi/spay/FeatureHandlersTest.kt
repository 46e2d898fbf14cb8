/*
 * Checks feature flags. In a session, BNPL counts as enabled by system and by user only once the
 * gateway answers the plan call. The handlers are also checked alone. The version handler switches
 * VERSION as new lists arrive and returns the mode string for MODE. The BNPL handler throws
 * IllegalFeatureException for a type it does not handle. Three more handlers answer true for MODE
 * after a compound wallet parameter.
 */
package npi.spay

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import spay.sdk.RedirectActivity
import spay.sdk.SpaySession
import stubs.spay.SpayGatewayStub

@RunWith(RobolectricTestRunner::class)
class FeatureHandlersTest {
    @Before fun gateway() = SpayGatewayStub.reset()

    /**
     * Each call starts a new session with BNPL in the intent, so the second session sees the plan
     * answer set before it.
     */
    private fun bnplSession(): FeaturesHandler = SpaySession.startWithCards(RedirectActivity.EXTRA_BNPL to true).graph.featuresHandler

    @Test fun partsNeedTheMerchantAndTheBank() {
        // With no plan answer, BY_SYSTEM is off even with BNPL requested.
        assertFalse(bnplSession().isFeatureEnabled(FeatureGroup.BNPL, FeatureName.BY_SYSTEM))
        SpayGatewayStub.answer(SpaySession.PLAN, """{"offerText":"4 parts"}""")
        val features = bnplSession()
        assertTrue(features.isFeatureEnabled(FeatureGroup.BNPL, FeatureName.BY_SYSTEM))
        assertTrue(features.isFeatureEnabled(FeatureGroup.BNPL, FeatureName.BY_USER))
    }

    @Test fun versionModeAndAlwaysOnHandlers() {
        val versions = SupportedVersionFeatureHandler()
        assertEquals(true, versions.isEnabled(FeatureType.VERSION))
        // VERSION starts true, turns false after the list 3.0.4, 3.0.5 and turns true again after
        // 3.0.4 alone.
        versions.process(VersionsEvent(listOf("3.0.4", "3.0.5")))
        assertEquals(false, versions.isEnabled(FeatureType.VERSION))
        versions.process(VersionsEvent(listOf("3.0.4")))
        assertEquals(true, versions.isEnabled(FeatureType.VERSION))
        versions.process(ModeEvent("sandbox"))
        assertEquals("sandbox", versions.isEnabled(FeatureType.MODE))
        val bnpl = BnplFeatureHandler()
        bnpl.process(IsEnabledByMerchant(true))
        // Being enabled by the merchant alone leaves BY_SYSTEM false.
        assertEquals(false, bnpl.isEnabled(BnplCheck.BY_SYSTEM))
        // Asking this handler about VERSION throws IllegalFeatureException.
        assertTrue(runCatching { bnpl.isEnabled(FeatureType.VERSION) }.exceptionOrNull() is IllegalFeatureException)
        listOf(NoOpFeatureHandler(), CompoundWalletFeatureHandler(), HelperSbpFeatureHandler()).forEach {
            // Each of the three handlers takes the same parameter and still reports true for MODE.
            it.process(CompoundWalletEnabledParameter())
            assertEquals(true, it.isEnabled(FeatureType.MODE))
        }
    }
}

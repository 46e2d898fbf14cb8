package games.my.mrgs.internal.store

import games.my.mrgs.CryptoUtils
import games.my.mrgs.MRGService
import games.my.mrgs.MrgsTestStart
import games.my.mrgs.MrgsTestStart.field
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["mrgs.sandbox.store"])
class StoreManagerTest {

    /**
     * The started app asks Play billing for its country; with no Play Store the library's own
     * answer comes back through the proxies, the store is given up and no country code is saved.
     */
    @Test
    fun givesUpTheStoreOnTheLibrarysAnswer() {
        MrgsTestStart.startSdk()
        val manager = field(MRGService.getInstance(), "storeManager")!!

        MrgsTestStart.await { field(manager, "store") == null }
        assertTrue(ShadowLog.getLogsForTag("MRGService").any { it.msg.startsWith("MRGSGoogleStore(core) getBillingConfigAsync result: -1") })
        assertNull(CryptoUtils.getString("billing.google.country_code", null))
    }
}

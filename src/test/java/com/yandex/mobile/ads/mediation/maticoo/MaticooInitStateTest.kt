/*
 * Tests the initialization state that the Maticoo adapters share. Initializing one adapter must
 * return Success and mark the MaticooInitState held by the state provider as initialized, and the
 * adapter must hold that same state object. It also checks that InitializationCallback turns an
 * SDK failure into a Failure result, and that BidderTokenLoader fails without instanceId and
 * succeeds with it.
 */
package com.yandex.mobile.ads.mediation.maticoo

import com.monetization.ads.mediation.base.initialize.MediatedAdapterInitializationResult
import com.yandex.mobile.ads.mediation.AdsSdk
import com.yandex.mobile.ads.mediation.Recorder
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The adapters need no Application of the game's own.
@RunWith(RobolectricTestRunner::class)
class MaticooInitStateTest {
    @Test fun initializationSetsSharedStateAndBidderTokenNeedsPlacement() {
        // Created as Any because AdsSdk.initialize takes the adapter untyped.
        val adapter = AdsSdk.create<Any>("com.yandex.mobile.ads.mediation.maticoo.ZmaticooInterstitialAdapter")
        assertSame(MediatedAdapterInitializationResult.Success, AdsSdk.initialize(adapter, AdsSdk.activity(), mapOf("appKey" to "k")))
        val state = MaticooDependencies.stateProvider.value as MaticooInitState
        assertSame(state, (adapter as MaticooInterstitialAdapter).scopeHolder)
        assertTrue(state.initialized.get())

        val failure = runBlocking {
            // onFailure must resume the coroutine with a Failure that carries code 3 and the
            // message "bad key", which the string below joins as "3 bad key".
            suspendCancellableCoroutine<MediatedAdapterInitializationResult> { InitializationCallback(it).onFailure(3, "bad key") }
        } as MediatedAdapterInitializationResult.Failure
        assertEquals("3 bad key", "${failure.code} ${failure.message}")

        val recorder = Recorder()
        BidderTokenLoader(BidderTokenHelper()).loadBidderToken(mapOf("appKey" to "k"), recorder)
        BidderTokenLoader(BidderTokenHelper()).loadBidderToken(mapOf("appKey" to "k", "instanceId" to "t1"), recorder)
        // Nothing is awaited, so both reports must reach the recorder before loadBidderToken
        // returns.
        assertEquals(listOf("tokenFailed:Failed to load bidder token, empty placement id received", "token"), recorder.events)
    }
}

/*
 * Drives VKIDAuthBridge's init, sign-in, sign-out and error recovery against the VK ID SDK. Each
 * proxy callback is recorded as ok with its JSON, or as fail with the error code.
 */
package com.dalravia.utils

import com.vk.id.AccessToken
import com.vk.id.VKID
import com.vk.id.VKIDUser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VKIDAuthBridgeTest {
    private val results = mutableListOf<String>()
    private val proxy = object : VKIDAuthBridge.IVkIdProxy {
        override fun onSuccess(jsonResultData: String) { results.add("ok:$jsonResultData") }
        override fun onFailure(jsonErrorData: String) { results.add("fail:" + JSONObject(jsonErrorData).getInt("code")) }
    }

    @Before fun start() {
        startEngine()
        // The bridge keeps these settings and counters across tests, so they are reset before each
        // one.
        VKIDAuthBridge.enableErrorRecovery(-1, -1)
        VKIDAuthBridge.recoverFailuresCount = 0
        VKIDAuthBridge.recoveryFallbackToWeb = false
    }

    @Test fun signInRestoreAndSignOut() {
        assertTrue(VKIDAuthBridge.isInitialized) // VKIDEnabledApp initialised it at start
        assertEquals(setOf("email", "phone"), VKIDAuthBridge.getScopesFromVKIDSpecJson("""{"scopes":["email","phone"]}"""))
        assertNull(VKIDAuthBridge.getScopesFromVKIDSpecJson("not json"))
        VKIDAuthBridge.init(false, proxy)                       // no stored session
        VKIDAuthBridge.signIn("""{"scopes":["email"]}""", proxy) // the user backs out
        VKIDAuthBridge.signIn("not json", proxy)
        VKID.answerNextAuth(AccessToken("tok", 42, VKIDUser("player@example.com")))
        VKIDAuthBridge.signIn("""{"scopes":["email"]}""", proxy)
        VKIDAuthBridge.init(false, proxy)                       // session restored
        VKIDAuthBridge.signOut(proxy)
        VKIDAuthBridge.signOut(proxy)
        val user = """ok:{"accessToken":"tok","userId":"42","email":"player@example.com"}"""
        // In order: init with no session fails with 5, backing out fails with 1, bad JSON fails
        // with 421, and the answered sign-in and the restored init both give the user. The first
        // sign-out succeeds with empty data, and the second fails with 2.
        assertEquals(listOf("fail:5", "fail:1", "fail:421", user, user, "ok:", "fail:2"), results)
    }

    @Test fun quickFailureRetriesOnceThroughTheWeb() {
        VKIDAuthBridge.enableErrorRecovery(-1, 60_000)
        VKIDAuthBridge.signIn("{}", proxy)
        // With 60_000 as the second recovery argument the failure is retried: two failures are
        // counted, the web fallback is on, and only the last failure is reported.
        assertEquals(2, VKIDAuthBridge.recoverFailuresCount)
        assertTrue(VKIDAuthBridge.recoveryFallbackToWeb)
        assertEquals(listOf("fail:1"), results)
    }

    @Test fun failedSdkCallReachesTheProxy() {
        // A continuation resumed with an exception reports code 1 to the proxy.
        VKIDAuthBridge.newContinuationUnit(proxy, "signIn", 1).resumeWith(Result.failure<Unit>(RuntimeException("cancelled")))
        assertEquals(listOf("fail:1"), results)
    }
}

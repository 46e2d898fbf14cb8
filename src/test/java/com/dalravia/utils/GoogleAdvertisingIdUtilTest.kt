/*
 * Checks the JSON summary with an empty id: called on the main thread it reports status 204, and
 * called from a worker thread it reports 202, so the status depends on the calling thread.
 */
package com.dalravia.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class GoogleAdvertisingIdUtilTest {
    @Test fun summaryReportsStatus() {
        startEngine()
        assertEquals("""{"advertisingId":"","statusCode":204}""", GoogleAdvertisingIdUtil.retrieveAdvertisingIdSummary())
        val background = Executors.newSingleThreadExecutor().submit<String> { GoogleAdvertisingIdUtil.retrieveAdvertisingIdSummary() }
        assertEquals("""{"advertisingId":"","statusCode":202}""", background.get())
    }
}

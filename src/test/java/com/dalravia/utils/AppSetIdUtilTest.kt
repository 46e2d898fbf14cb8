/*
 * Checks that without Play services a request ends failed with an empty id and an explanatory
 * error. It also checks that a newer request supersedes the earlier one, whose state becomes
 * unknown with the error "superseded".
 */
package com.dalravia.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppSetIdUtilTest {
    @Test fun requestWithoutPlayServicesFails() {
        startEngine()
        val first = AppSetIdUtil.request()
        val id = AppSetIdUtil.request()
        assertEquals(AppSetIdUtil.STATE_FAILED, AppSetIdUtil.getState(id))
        assertEquals("", AppSetIdUtil.getId(id))
        // The error text doubles as the assertion's failure message.
        assertTrue(AppSetIdUtil.getError(id), AppSetIdUtil.getError(id).startsWith("Google Play services unavailable"))
        assertEquals(AppSetIdUtil.STATE_UNKNOWN_REQUEST, AppSetIdUtil.getState(first))
        assertEquals("superseded", AppSetIdUtil.getError(first))
    }
}

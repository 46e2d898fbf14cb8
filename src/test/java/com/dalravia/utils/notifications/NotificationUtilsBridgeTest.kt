/*
 * Checks that CreateNotificationsChannel turns a sound name into a raw resource URI in the app's
 * package, and that an unknown name falls back to the default notification sound.
 */
package com.dalravia.utils.notifications

import android.app.NotificationManager
import android.net.Uri
import android.provider.Settings
import com.dalravia.utils.R
import com.dalravia.utils.startEngine
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationUtilsBridgeTest {
    @Test fun createsChannelWithRawSound() {
        val activity = startEngine()
        NotificationUtilsBridge.CreateNotificationsChannel("news", "News", "Game news", "bridges_notification")
        NotificationUtilsBridge.CreateNotificationsChannel("other", "Other", "More", "no_such_sound")
        val nm = activity.getSystemService(NotificationManager::class.java)
        val news = nm.getNotificationChannel("news")
        assertEquals("Game news", news.description)
        assertEquals(Uri.parse("android.resource://com.dalravia.utils/" + R.raw.bridges_notification), news.sound)
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, nm.getNotificationChannel("other").sound)
    }
}

/*
 * Checks that a support download start, sent through DownloadStartReceiver.sendStart, and the
 * download-complete broadcast each reach their registered callback, in the order sent.
 */
package app.support

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DownloadReceiversTest {

    /** The start of a support download and its end reach the registered listeners. */
    @Test
    fun reportStartAndEndOfADownload() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val events = mutableListOf<String>()
        context.registerReceiver(DownloadStartReceiver { events += "start:$it" },
            IntentFilter("games.my.mrgs.support.action.DOWNLOAD_START"), Context.RECEIVER_NOT_EXPORTED)
        context.registerReceiver(DownloadReceiver { ok, name -> events += "done:$ok:$name" },
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED)

        DownloadStartReceiver.sendStart(context, "42")
        // Download id 7 was never enqueued here, and the expected entry records that the receiver
        // reports false with name -1 for it.
        context.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L))
        // Broadcasts are delivered on the main looper, so nothing reaches the list until the
        // looper is idled here.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("start:42", "done:false:-1"), events)
    }
}

/*
 * Copies the pixels of a view's area from its window into a new bitmap and reports success or
 * failure through the listener.
 */
package app.screenshot

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.view.PixelCopy
import android.view.View
import android.view.Window

import io.bidmachine.util.h
import io.bidmachine.util.i

object ScreenshotCapture {
    fun capture(
        view: View,
        handler: Handler,
        config: Bitmap.Config,
        screenshotListener: ScreenshotListener
    ) {
        // Copying from a Window with PixelCopy needs API 26
        if (Build.VERSION.SDK_INT < 26) {
            screenshotListener.onCaptureFailed()
            return
        }

        // Without a window there is nothing to copy, so the capture fails at once.
        val window: Window? = view.h()
        if (window == null) {
            screenshotListener.onCaptureFailed()
            return
        }

        val rect: Rect = view.i()
        // Bitmap creation can throw, for example on a zero or negative rectangle size or when
        // memory runs out. Either case ends in onCaptureFailed.
        val bitmap: Bitmap = try {
            Bitmap.createBitmap(rect.width(), rect.height(), config)
        } catch (e: Throwable) {
            screenshotListener.onCaptureFailed()
            return
        }

        // PixelCopy runs this on the given handler once the copy finishes. Only SUCCESS delivers
        // the bitmap.
        val pixelCopyListener = PixelCopy.OnPixelCopyFinishedListener { copyResult ->
            if (copyResult == PixelCopy.SUCCESS) {
                screenshotListener.onCaptured(bitmap)
            } else {
                screenshotListener.onCaptureFailed()
            }
        }

        try {
            PixelCopy.request(window, rect, bitmap, pixelCopyListener, handler)
        } catch (e: Throwable) {
            screenshotListener.onCaptureFailed()
        }
    }
}

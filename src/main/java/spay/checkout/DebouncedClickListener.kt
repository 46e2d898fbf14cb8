/*
 * Passes an accepted click to the owner's view model handler as ClickEvent.click. Clicks are timed
 * with elapsedRealtime against the value held in lastClickTime.
 */
package spay.checkout

import android.os.SystemClock
import android.view.View
import kotlin.jvm.internal.Ref

class DebouncedClickListener(
    private val lastClickTime: Ref.LongRef,
    private val owner: ClickOwner
) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentClickTime = SystemClock.elapsedRealtime()
        // For example, if the last accepted click was at 1000 ms, a click at 1300 gives 300 and is
        // dropped.
        val elapsedTime = currentClickTime - lastClickTime.element
        // Clicks within 400 ms of the last accepted one are ignored.
        if (elapsedTime < 400) {
            return
        }
        lastClickTime.element = SystemClock.elapsedRealtime()
        owner.viewModel.handler.handle(ClickEvent.click)
    }

}

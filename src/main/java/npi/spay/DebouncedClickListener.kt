/*
 * Drops clicks that arrive under 400 ms after the last accepted one, tracked in the caller's
 * LongRef; an accepted click hides the keyboard and dispatches ButtonClickEvent to the fragment's
 * view model.
 */
package npi.spay

import android.os.SystemClock
import android.view.View

import kotlin.jvm.internal.Ref

class DebouncedClickListener(
    val lastClickTime: Ref.LongRef,
    val fragment: SPayFragment
) : View.OnClickListener {

    override fun onClick(view: View) {
        val now = SystemClock.elapsedRealtime()

        // ignore clicks that follow the previous one within 400 ms
        if (now - lastClickTime.element < 400) return

        lastClickTime.element = SystemClock.elapsedRealtime()

        val act = fragment.requireActivity()
        // Uses a fresh View when nothing has focus, so hideKeyboard always receives a view.
        act.currentFocus.let { KeyboardUtils.hideKeyboard(act, it ?: View(act)) }

        (fragment.getViewModel() as RedirectViewModel).dispatch(
            ButtonClickEvent
        )

    }

}

/*
 * Opens the success screen from extras and checks the shop, the sum, the bonus line and the
 * session id it shows, then checks that the close button finishes the activity.
 */
package spay.checkout

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import spay.sdk.RedirectActivity
import spay.sdk.SpaySession
import spay.sdk.SpaySession.shown

@RunWith(RobolectricTestRunner::class)
class SuccessPaymentFragmentTest {
    @Test fun showsThePaidOrderAndCloses() {
        val activity = SpaySession.start(
            RedirectActivity.EXTRA_SCREEN to "success", RedirectActivity.EXTRA_SHOP to "Flower Shop",
            RedirectActivity.EXTRA_AMOUNT to 123405L, RedirectActivity.EXTRA_BONUS to 50,
        )
        // A non-empty shop name marks that the order data has been bound to the view.
        SpaySession.waitFor("the order") { (activity.shown() as? SuccessPaymentFragment)?.viewBinding?.shopName?.text?.isNotEmpty() == true }
        val binding = (activity.shown() as SuccessPaymentFragment).viewBinding!!
        // The amount is passed in hundredths, so 123405 is shown as "1234.05 ₽".
        assertEquals("1234.05 ₽", binding.orderSum.text.toString())
        assertEquals("+50 bonuses", binding.bonus.text.toString())
        assertEquals(View.VISIBLE, binding.bonus.visibility)
        assertEquals(activity.graph.sPayDataContract.localSessionId, binding.localSessionId.text.toString())
        assertTrue(binding.closeButton.isEnabled)
        binding.closeButton.performClick()
        SpaySession.waitFor("the SDK to close") { activity.isFinishing }
    }
}

/*
 * Checks the card list screen of a buy-in-parts session. It checks the merchant name, the plan
 * header, the status text and one row per card. With no cards, it checks that the issue button
 * shows until a payment is processing. orderScreen answers the cards call, starts the session and
 * waits until the merchant name is filled in before handing back the binding.
 */
package npi.spay

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import spay.sdk.RedirectActivity
import spay.sdk.SpaySession
import spay.sdk.SpaySession.shown
import stubs.spay.SpayGatewayStub

@RunWith(RobolectricTestRunner::class)
class CardListTest {
    @Before fun gateway() = SpayGatewayStub.reset()

    private fun orderScreen(cardsJson: String): Pair<RedirectActivity, CardListBinding> {
        SpayGatewayStub.answer(SpaySession.CARDS, cardsJson)
        val activity = SpaySession.start(RedirectActivity.EXTRA_BNPL to true)
        // A non-empty merchant name shows that the cards answer has reached the screen.
        SpaySession.waitFor("the merchant") { ((activity.shown() as? CardListFragment)?.binding as? CardListBinding)?.merchantName?.text?.isNotEmpty() == true }
        return activity to (activity.shown() as CardListFragment).binding as CardListBinding
    }

    @Test fun showsCardsMerchantAndPlanHeader() {
        // The plan answer has to be set before orderScreen starts the session.
        SpayGatewayStub.answer(SpaySession.PLAN, """{"offerText":"x","graphBnpl":{"header":"4 parts of 25.00"}}""")
        val (_, b) = orderScreen(SpaySession.cardsJson("2202000011111111", "2202000022222222"))
        assertEquals("Flower Shop", b.merchantName.text)
        assertEquals("4 parts of 25.00", b.headerView.text)
        assertEquals("Choose a card", b.statusText.text)
        assertEquals(View.GONE, b.issueCard.visibility)
        assertEquals(View.GONE, b.loader.visibility)
        val rv: RecyclerView = b.recyclerView
        // A measure and layout pass at 1080 × 1920 makes the RecyclerView create its rows before
        // they are counted.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        assertEquals(2, rv.childCount)
        val row = ListCardsItemBinding(rv.getChildAt(1))
        // The title shows the full number and the subtitle only the last four digits:
        // 2202000022222222 gives "•••• 2222".
        assertEquals("Card 2202000022222222" to "•••• 2222", row.titleText.text.toString() to row.subtitleText.text.toString())
        assertEquals("+15 bonuses", row.bonusView.text.toString())
        // A click on the card starts an animation on its layout.
        row.cardLayout.performClick()
        assertNotNull(row.cardLayout.animation)
    }

    @Test fun noCardsOffersToIssueOneUnlessPaying() {
        val (activity, b) = orderScreen("""{"paymentToolInfo":{"toolList":[]},"merchantInfo":{"merchantName":"Flower Shop"}}""")
        assertEquals("You have no cards yet", b.statusText.text)
        assertEquals(View.VISIBLE, b.issueCard.visibility)
        // Once isProcessing is true, the issue button must hide.
        activity.graph.sPayDataContract.isProcessing.value = true
        SpaySession.waitFor("the issue button to hide") { b.issueCard.visibility == View.GONE }
    }
}

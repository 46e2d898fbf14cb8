/*
 * Runs the BNPL terms screen against SpayGatewayStub with two cards and an offer text that holds
 * [label](url) links. The links become ClickableSpans with only their labels shown, and the first
 * card is preselected. Each control the test touches sends a reducer action and a metric event,
 * and the events are checked in touch order.
 */
package spay.checkout

import android.text.Spanned
import android.text.style.ClickableSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import spay.sdk.RedirectActivity
import spay.sdk.SpaySession
import spay.sdk.SpaySession.shown
import stubs.spay.SpayGatewayStub

@RunWith(RobolectricTestRunner::class)
class BnplViewModelTest {
    @Before fun gateway() = SpayGatewayStub.reset()

    @Test fun partsScreenParsesOfferAndSendsTheChoices() {
        SpayGatewayStub.answer(SpaySession.CARDS, SpaySession.cardsJson("2202000011111111", "2202000022222222"))
        SpayGatewayStub.answer(SpaySession.PLAN, """{"offerText":"4 parts, see [the contract](http://c/1) and [the agreement](http://a/2)"}""")
        val activity = SpaySession.start(RedirectActivity.EXTRA_SCREEN to "bnpl", RedirectActivity.EXTRA_BNPL to true)
        val graph = activity.graph
        // An enabled pay button marks that the offer has been loaded and bound, so the bindings
        // below are safe to read.
        SpaySession.waitFor("the offer") { (activity.shown() as TermsFragment).viewBinding?.pay?.isEnabled == true }
        val binding = (activity.shown() as TermsFragment).viewBinding!!
        val text = binding.termsOfService.text as Spanned
        assertEquals("4 parts, see the contract and the agreement", text.toString())
        // Sorting by span start makes spans[1] the second link, "the agreement"; its click is
        // later checked against an OpenUrl carrying that link's address.
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        assertEquals("the agreement", text.substring(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])))
        assertEquals("Card 2202000011111111", binding.selectedCard.text)

        binding.approve.isChecked = true
        assertTrue(graph.sPayDataContract.isBnplApproved.value)
        binding.selectedCard.performClick()
        assertEquals(OpenCardList(OrderScreen, null, false), graph.reducer.lastAction.value)
        binding.pay.performClick()
        val pay = graph.reducer.lastAction.value as PayWithBnpl
        // The pay action still carries the first card, because the card click only sent
        // OpenCardList and did not change the selection.
        assertEquals("2202000011111111" to true, pay.tool.cardNumber to pay.isEnabledBnplInFeatures)
        spans[1].onClick(binding.termsOfService)
        assertEquals(OpenUrl("http://a/2"), graph.reducer.lastAction.value)
        assertEquals(
            listOf(BnplMetricAction.TOUCH_APPROVE_BNPL, BnplMetricAction.TOUCH_CARD, BnplMetricAction.TOUCH_PAY, BnplMetricAction.TOUCH_AGREEMENT_VIEW),
            graph.metricFacade.events.map { it.action },
        )
    }
}

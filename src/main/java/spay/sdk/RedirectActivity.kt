/*
 * Hosts every SDK screen in one fragment container and collects the reducer's action stream. On a
 * first launch, or when the static component is gone, it builds a new graph, seeds the session
 * from the intent extras and dispatches sign-in and the first screen. On recreation with a live
 * component it reuses the graph and only resumes collecting. In emit, sign-in is followed by card
 * loading, screen actions become fragment replacements, a pay-in-parts payment runs in the
 * background before its result screen is shown, and commands go to a forwarder.
 */
package spay.sdk

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import npi.spay.ActivityEventForwarder
import npi.spay.AuthenticatorChain
import npi.spay.CardListFragment
import npi.spay.Command
import npi.spay.GetListOfCardsAction
import npi.spay.IsEnabledByMerchant
import npi.spay.IsEnabledByUser
import npi.spay.RedirectActivityCollector
import npi.spay.ShowFullEmissionAuth
import npi.spay.TokenPayload
import npi.spay.WebViewFragment
import ru.evtatia.sdk.kassa.payments.R
import spay.checkout.BnplScreen
import spay.checkout.LogoutFragment
import spay.checkout.LogoutScreen
import spay.checkout.OpenCardList
import spay.checkout.OpenUrl
import spay.checkout.OrderScreen
import spay.checkout.PayWithBnpl
import spay.checkout.PaymentData
import spay.checkout.RetryWithoutBnplFragment
import spay.checkout.RetryWithoutBnplScreen
import spay.checkout.SPayComponent
import spay.checkout.SPayComponentHolder
import spay.checkout.SPayGraph
import spay.checkout.SdkScreen
import spay.checkout.ShowScreen
import spay.checkout.SuccessPaymentFragment
import spay.checkout.SuccessScreen
import spay.checkout.TermsFragment
import spay.sdk.domain.model.request.ListOfCardsRequestBody

/**
 * The SDK's start: the host app opens it with the order in the extras. It starts a session
 * (sign-in, then the payer's cards) and shows the screen that each action of the session asks for.
 */
class RedirectActivity : FragmentActivity(), FlowCollector<Any?> {
    lateinit var graph: SPayGraph
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        // A non-null saved state with a null component means the static holder was lost, so a new
        // session starts then as well as on a first launch.
        val newGraph = savedInstanceState == null || SPayComponentHolder.component == null
        if (newGraph) {
            SPayComponentHolder.component = SPayComponent(SPayGraph(this, intent.getBooleanExtra(EXTRA_NETWORK_LOG, false)))
        }
        // Set just above when new; otherwise the check above found it non-null.
        graph = SPayComponentHolder.component!!.graph
        // The graph is set before super.onCreate, where restored fragments are created and may
        // read the holder.
        super.onCreate(savedInstanceState)
        setContentView(FragmentContainerView(this).apply { id = R.id.spay_fragment_container })
        // Collection is given Lifecycle.State.STARTED; actions dispatched meanwhile stay queued in
        // the reducer's unlimited channel.
        lifecycleScope.launch { RedirectActivityCollector(this@RedirectActivity, Lifecycle.State.STARTED, graph.reducer.actions, this@RedirectActivity)() }
        // Dispatched after collection is launched; the channel keeps them until they are read.
        if (newGraph) startSession()
    }

    private fun startSession() {
        val contract = graph.sPayDataContract
        // A fresh random id per session, sent with the card list, plan and payment requests.
        contract.localSessionId = UUID.randomUUID().toString()
        // A missing shop name becomes empty and a missing amount 0; a bonus of 0 or less becomes
        // null, so the success screen gets no bonus.
        contract.paymentData = PaymentData(
            intent.getStringExtra(EXTRA_SHOP).orEmpty(),
            intent.getLongExtra(EXTRA_AMOUNT, 0),
            intent.getStringExtra(EXTRA_ORDER_ID),
            intent.getIntExtra(EXTRA_BONUS, 0).takeIf { it > 0 },
        )
        val bnpl = intent.getBooleanExtra(EXTRA_BNPL, false)
        // The one extra feeds both the merchant and the user switch for pay-in-parts.
        graph.featuresHandler.process(IsEnabledByMerchant(bnpl))
        graph.featuresHandler.process(IsEnabledByUser(bnpl))
        // A token from the host app is stored before sign-in is dispatched.
        intent.getStringExtra(EXTRA_APP_TOKEN)?.let { graph.appTokenStore.save(TokenPayload(it, "Bearer", "sdk")) }
        graph.reducer.dispatch(ShowFullEmissionAuth(graph.authenticators))
        // An unknown or missing key falls back to the order screen: "retry" opens the retry
        // screen, while "" opens the order screen.
        graph.reducer.dispatch(ShowScreen(SCREENS[intent.getStringExtra(EXTRA_SCREEN).orEmpty()] ?: OrderScreen, false))
    }

    /** Carries out one action of the session. */
    override suspend fun emit(value: Any?) {
        // Actions of other types are ignored. A pay-in-parts payment runs in its own coroutine so
        // collection goes on, and withStarted holds its result screen until the activity is
        // started.
        when (value) {
            is ShowFullEmissionAuth -> {
                // authenticate suspends this collector, so later actions wait until sign-in ends;
                // the token is null when sign-in yields none.
                graph.authHandler.token = AuthenticatorChain().authenticate(value.authenticators, this).token?.value
                // Cards are loaded only after sign-in has set the token.
                loadCards()
            }
            is ShowScreen -> show(fragmentOf(value.screen), value.addToBackStack)
            is OpenCardList -> show(CardListFragment(), value.addToBackStack)
            is OpenUrl -> show(WebViewFragment.newInstance(value.url), true)
            is PayWithBnpl -> lifecycleScope.launch { val screen = graph.paymentHandler.payWithBnpl(value); withStarted { show(fragmentOf(screen), false) } }
            is Command -> ActivityEventForwarder(this).emit(value)
        }
    }

    private fun loadCards() {
        val contract = graph.sPayDataContract
        val body = ListOfCardsRequestBody(contract.localSessionId, intent.getStringExtra(EXTRA_MERCHANT), contract.paymentData?.orderId)
        // NonCancellable detaches the load from the activity's job, so destroying the activity
        // does not stop it.
        lifecycleScope.launch(NonCancellable) {
            try {
                graph.getCardsListHandler.execute(GetListOfCardsAction(body, null), Dispatchers.IO)
            } catch (e: Exception) {
                Log.e("SPay", "Loading the cards failed", e)
                // The exception becomes the status so that observers of responses can see the
                // failure.
                contract.responses.value = contract.responses.value.copy(status = e)
            }
        }
    }

    /**
     * The when is exhaustive over the sealed SdkScreen, so a new screen object does not compile
     * until it is mapped here.
     */
    private fun fragmentOf(screen: SdkScreen): Fragment = when (screen) {
        OrderScreen -> CardListFragment()
        BnplScreen -> TermsFragment()
        RetryWithoutBnplScreen -> RetryWithoutBnplFragment()
        SuccessScreen -> SuccessPaymentFragment()
        LogoutScreen -> LogoutFragment()
    }

    private fun show(fragment: Fragment, addToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.spay_fragment_container, fragment)
        // Without an entry, back does not return to the replaced fragment.
        if (addToBackStack) transaction.addToBackStack(null)
        // commit runs later and throws if the state was already saved, which is why the payment
        // path waits for STARTED before calling show.
        transaction.commit()
    }

    companion object {
        /**
         * Keys the host app sets on the launching intent: EXTRA_NETWORK_LOG is read when a graph
         * is built, EXTRA_MERCHANT when cards load, and the rest in startSession.
         */
        const val EXTRA_SHOP = "spay.shop"
        const val EXTRA_AMOUNT = "spay.amount"
        const val EXTRA_ORDER_ID = "spay.orderId"
        const val EXTRA_MERCHANT = "spay.merchantLogin"
        const val EXTRA_BONUS = "spay.bonus"
        const val EXTRA_BNPL = "spay.bnpl"
        const val EXTRA_APP_TOKEN = "spay.appToken"
        const val EXTRA_NETWORK_LOG = "spay.networkLog"
        const val EXTRA_SCREEN = "spay.screen"
        /**
         * Values accepted for EXTRA_SCREEN; the lookup is exact and case-sensitive.
         */
        private val SCREENS = mapOf(
            "order" to OrderScreen, "bnpl" to BnplScreen, "retry" to RetryWithoutBnplScreen,
            "success" to SuccessScreen, "logout" to LogoutScreen,
        )
    }
}

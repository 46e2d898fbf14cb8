/*
 * Shows the card list screen of the payment flow. RedirectViewModel turns the data contract's
 * response flow into separate flows: the cards, the pay-in-parts plan, the status title, the
 * issue-card button state, the card state, loading and the merchant. CardListFragment collects
 * each flow into its views. The fragment reaches the view model through SPayFragment, which scopes
 * one instance to the hosting activity. Card rows go through CardListAdapter, which uses the first
 * delegate matching an item. The hand-written view bindings look up each view once and fail at
 * once if an id is missing.
 */
package npi.spay

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import ru.evtatia.sdk.kassa.payments.R
import spay.checkout.CardBinding
import spay.checkout.CardState
import spay.checkout.CardVisibilityCollector
import spay.checkout.OpenUrl
import spay.checkout.SPayComponentHolder
import spay.checkout.SPayDataContractImpl
import spay.checkout.collectWhileStarted
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody
import spay.sdk.view.CardLogoCompositeView
import spay.sdk.view.SPayMaterialButton
import spay.sdk.view.SpayBonusOverallCompositeView
import spay.sdk.view.SpayDotsLoaderView

/** A fragment of the SDK's view-based screens; [binding] lives from onCreateView to onDestroyView. */
abstract class BaseFragment : Fragment(), Presenter {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null outside the view's lifetime
     * and code running later must not rely on it.
     */
    @JvmField
    var binding: ViewBinding? = null

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createBinding(inflater, container).also { binding = it }.root

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Pops the parent manager's back stack, which removes its top entry.
     */
    override fun close() {
        parentFragmentManager.popBackStack()
    }

    companion object {
        /** Read by the collectors before they touch the binding; it carries no state. */
        @JvmField
        val flag = 0
    }
}

/** A screen whose view model is the activity's [RedirectViewModel]. */
abstract class SPayFragment : BaseFragment() {
    /**
     * Scoped to the activity, so all SPayFragments of one activity share the same view model;
     * SPayComponentHolder.component must be set before first use, or the !! throws.
     */
    private val redirectViewModel by lazy {
        ViewModelProvider(requireActivity(), SPayComponentHolder.component!!.graph.viewModelFactoryProvider.get())[RedirectViewModel::class.java]
    }

    fun getViewModel(): ViewModel = redirectViewModel
}

object ButtonClickEvent

/** The card list screen's state: the payer's cards, the merchant, the plan header, the status line. */
class RedirectViewModel internal constructor(
    private val reducer: SPaySdkReducer,
    dataContract: SPayDataContractImpl,
    private val issueCardUrl: String,
) : ViewModel() {
    /**
     * Only responses that carry a card list pass; cards, statusTitle and issueCardState are all
     * derived from this flow.
     */
    private val cardsBody = dataContract.responses.mapNotNull { it.listOfCards }
    /**
     * A missing tool info or tool list gives an empty list, which the screen shows as the no-cards
     * title and a visible issue-card button.
     */
    val cards: Flow<List<CardItem>> = cardsBody.map { body -> body.paymentToolInfo?.toolList.orEmpty().map { it.toCardItem() } }
    val bnplPlan = dataContract.responses.mapNotNull { it.paymentPlanBnpl }
    /**
     * An empty list gives spay_no_cards, and the next line SHOW; one or more cards give
     * spay_choose_card and HIDE.
     */
    val statusTitle = cards.map { CardTitle(null, if (it.isEmpty()) R.string.spay_no_cards else R.string.spay_choose_card) }
    val issueCardState = cards.map { if (it.isEmpty()) IssueCardState.SHOW else IssueCardState.HIDE }
    val cardState = dataContract.isProcessing.map { if (it) CardState.ProcessPayment else CardState.Idle }
    /**
     * Loading is true while a response has no status yet.
     */
    val loading = dataContract.responses.map { it.status == null }

    @Suppress("UNCHECKED_CAST")
    val merchant = FilteredFlow(cardsBody) as Flow<MerchantLogoData>

    /** The "issue a card" button opens the bank's card-issue page. */
    fun dispatch(event: Any) {
        // Compares by identity with the singleton event; any other event is ignored.
        if (event === ButtonClickEvent) reducer.dispatch(OpenUrl(issueCardUrl))
    }

    /**
     * Every card gets the same background, icon and logo resources; the subtitle argument is the
     * last four characters of the card number, so "1234567812345678" gives "5678", while a shorter
     * number is kept whole and a missing one gives null.
     */
    private fun ListOfCardsResponseBody.PaymentToolInfo.Tool.toCardItem() = CardItem(
        cardBackgroundColor = R.color.spay_card_background,
        statusIcon = R.drawable.spay_ic_card_status,
        cardTitle = CardTitle(productName, R.string.spay_card),
        quantity = null,
        quantityValue = null,
        isShortForm = true,
        messageRes = R.string.spay_card_number_format,
        firstArg = cardNumber?.takeLast(4),
        secondArg = null,
        logo = R.drawable.spay_card_logo,
        bonus = bonus,
    )
}

/** The payer's cards, the merchant and the pay-in-parts header, with the "issue a card" button. */
class CardListFragment : SPayFragment() {
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        CardListBinding(inflater.inflate(R.layout.spay_card_list, container, false))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // binding was set by this fragment's onCreateView, so it is a CardListBinding here.
        val b = binding as CardListBinding
        val viewModel = getViewModel() as RedirectViewModel
        b.issueCard.setOnClickListener(DebouncedClickListener(Ref.LongRef(), this))
        collectWhileStarted(viewModel.cards, CardListCollector(this))
        collectWhileStarted(viewModel.bnplPlan, BnplHeaderCollector(b))
        collectWhileStarted(viewModel.statusTitle, StatusTextCollector(StatusTextBinding(b.root, b.statusText), requireContext()))
        collectWhileStarted(viewModel.issueCardState, IssueCardVisibilityCollector(SpayLnmcBinding(b.root, b.issueCard)))
        // This collector and the issue-card state collector both act on the same issueCard button.
        collectWhileStarted(viewModel.cardState, CardVisibilityCollector(CardBinding(b.root, b.issueCard)))
        collectWhileStarted(viewModel.loading) { if (it) b.loader.start() else b.loader.stop() }
        collectWhileStarted(viewModel.merchant) { b.merchantName.text = it.merchantName.format(requireContext()) }
    }
}

class CardListBinding(private val root: View) : ViewBinding {
    /**
     * requireViewById throws if the inflated layout lacks the id, so a layout change that drops a
     * view fails when the screen opens.
     */
    @JvmField val recyclerView: RecyclerView = ViewCompat.requireViewById(root, R.id.spay_cl_rv)
    @JvmField val headerView: TextView = ViewCompat.requireViewById(root, R.id.spay_cl_tv_header)
    val merchantName: TextView = ViewCompat.requireViewById(root, R.id.spay_cl_tv_merchant)
    val statusText: TextView = ViewCompat.requireViewById(root, R.id.spay_cl_tv_status)
    val loader: SpayDotsLoaderView = ViewCompat.requireViewById(root, R.id.spay_cl_loader)
    val issueCard: SPayMaterialButton = ViewCompat.requireViewById(root, R.id.spay_lnmc_mb_issue_card)
    override fun getRoot() = root
}

class StatusTextBinding(private val root: View, @JvmField val statusText: TextView) : ViewBinding {
    override fun getRoot() = root
}

class SpayLnmcBinding(private val root: View, val spayLnmcMbIssueCard: View) : ViewBinding {
    override fun getRoot() = root
}

class ListCardsItemBinding(private val root: View) : ViewBinding {
    val spayRicsCvCardItem: CardView = ViewCompat.requireViewById(root, R.id.spay_rics_cv_card_item)
    val cardLayout: View = ViewCompat.requireViewById(root, R.id.spay_rics_card_layout)
    val cardLogo: CardLogoCompositeView = ViewCompat.requireViewById(root, R.id.spay_rics_logo)
    val titleText: TextView = ViewCompat.requireViewById(root, R.id.spay_rics_tv_title)
    val subtitleText: TextView = ViewCompat.requireViewById(root, R.id.spay_rics_tv_subtitle)
    val bonusView: SpayBonusOverallCompositeView = ViewCompat.requireViewById(root, R.id.spay_rics_bonus)
    val spayRicsIvStatus: ImageView = ViewCompat.requireViewById(root, R.id.spay_rics_iv_status)
    override fun getRoot() = root
}

/**
 * Inflates one card row; attach is passed through, and the delegates pass false because
 * RecyclerView adds rows itself.
 */
object CardItemBindingInflater : (LayoutInflater, ViewGroup, Boolean) -> ListCardsItemBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup, attach: Boolean) =
        ListCardsItemBinding(inflater.inflate(R.layout.spay_list_cards_item, parent, attach))
}

/** Draws one kind of list item; [CardListAdapter] picks the first delegate that matches an item. */
abstract class ItemAdapterDelegate<T : Any, B : ViewBinding>(
    private val inflater: (LayoutInflater, ViewGroup, Boolean) -> B
) {
    abstract fun matchesItem(item: Any): Boolean
    abstract fun getItemId(item: T): Int
    abstract fun bindItem(binding: B, item: T)

    /**
     * Always inflates unattached, leaving it to RecyclerView to add the row.
     */
    fun inflate(parent: ViewGroup): ViewBinding = inflater(LayoutInflater.from(parent.context), parent, false)

    /**
     * The casts are unchecked: callers must pass only items for which matchesItem returned true,
     * and bindings that this delegate inflated.
     */
    @Suppress("UNCHECKED_CAST")
    fun id(item: Any) = getItemId(item as T)

    @Suppress("UNCHECKED_CAST")
    fun bind(binding: ViewBinding, item: Any) = bindItem(binding as B, item as T)
}

fun interface CardPositionListener {
    fun onCardPosition(position: Int)
}

class CardListAdapter @JvmOverloads constructor(
    private val items: List<*>,
    private val delegates: List<ItemAdapterDelegate<*, *>> = listOf(CardItemDelegate(true) {}),
) : RecyclerView.Adapter<CardListAdapter.Holder>() {
    class Holder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)

    // With stable ids, each item's delegate id must be unique within the list for RecyclerView to
    // track rows.
    init {
        setHasStableIds(true)
    }

    // The view type is the index of the first matching delegate, so every item must be non-null
    // and match some delegate; no match gives -1, and indexing delegates with it throws.
    override fun getItemViewType(position: Int) = delegates.indexOfFirst { it.matchesItem(items[position]!!) }
    override fun getItemId(position: Int) = delegates[getItemViewType(position)].id(items[position]!!).toLong()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(delegates[viewType].inflate(parent))
    // holder.itemViewType is the index chosen in getItemViewType, so the delegate that inflated
    // the binding is the one that binds it.
    override fun onBindViewHolder(holder: Holder, position: Int) = delegates[holder.itemViewType].bind(holder.binding, items[position]!!)
    override fun getItemCount() = items.size
}

data class CardItem(
    val cardBackgroundColor: Int,
    val statusIcon: Int,
    val cardTitle: CardTitle,
    val quantity: Int?,
    val quantityValue: Int?,
    val isShortForm: Boolean,
    val messageRes: Int,
    val firstArg: String?,
    val secondArg: String?,
    val logo: Int,
    val bonus: Int?,
)

/** A text given as is, or else as a string resource. */
data class CardTitle(val text: String?, @StringRes val res: Int = 0) {
    /**
     * A non-null text is used as is; otherwise res is loaded, so a title with null text needs a
     * real string resource instead of the default 0.
     */
    fun format(context: Context): String = text ?: context.getString(res)
}

object TextFormatter {
    @JvmStatic
    fun format(title: CardTitle, context: Context) = title.format(context)
}

/** [kind] names the form of [value]; an empty value shows [fallback]. */
fun textResourceOf(value: String, kind: String, fallback: String) = CardTitle(value.ifEmpty { fallback })

data class MerchantLogoData(val merchantName: CardTitle, val merchantLogoUrl: String?)

enum class IssueCardState { SHOW, HIDE }

object ErrorConstants {
    /**
     * One exception instance is shared by every place that throws it.
     */
    @JvmField
    val BINDING_NOT_INITIALIZED = IllegalStateException("The view binding is not initialized")
}

object KeyboardUtils {
    /**
     * Hides the soft keyboard of the window that the given view is attached to; flags 0 asks for
     * no extra behaviour.
     */
    fun hideKeyboard(activity: Activity, view: View) {
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }
}

/*
 * Loads and submits the user's account choice. The store reduces each screen event by building a
 * Send*Lambda from itself and the event, running it, then showing whatever state it holds. process
 * is where that state changes, and where a pick goes to the server, then to the optional handler,
 * then out as AccountPicked.
 */
package ru.evtatia.sdk.auth.select.impl

import ru.evtatia.sdk.auth.api.AuthApi
import ru.evtatia.sdk.auth.select.*
import ru.evtatia.sdk.march.Out
import org.json.JSONArray

/** Told of each pick before the caller gets it. */
fun interface ActionHandler {
    suspend fun handle(action: SelectAction)
}

/** The account server's lists of what the user may pick, and the pick. */
class AccountInteractor(private val api: AuthApi, private val accessToken: String) {
    suspend fun accounts(): Accounts = api.post("/accounts/list", "accessToken" to accessToken).run {
        // A missing mainAccount gives null and missing lists give empty ones; an item without id
        // or title throws JSONException.
        Accounts(optJSONObject("mainAccount")?.let { SelectItem(it.getString("id"), it.getString("title")) },
            items(optJSONArray("accounts")), items(optJSONArray("wallets")), items(optJSONArray("cards")), items(optJSONArray("linkedCards")))
    }

    suspend fun select(kind: String, item: SelectItem) {
        api.post("/accounts/select", "accessToken" to accessToken, "kind" to kind, "id" to item.id)
    }

    /**
     * array!! is only evaluated when the size is above zero, so a null array gives an empty list
     * without throwing.
     */
    private fun items(array: JSONArray?) = List(array?.length() ?: 0) { array!!.getJSONObject(it).run { SelectItem(getString("id"), getString("title")) } }
}

/** Runs each screen event through its Send*Lambda, then shows what the store holds. */
internal class SelectAccountStore(
    private val showState: suspend (SelectState) -> SelectEvent,
    private val showEffect: suspend (AccountPicked) -> Unit,
    private val source: suspend () -> SelectEvent,
    private val interactor: AccountInteractor,
    private val handler: ActionHandler?,
) : (SelectState, SelectEvent) -> Out<SelectEvent, SelectState, AccountPicked> {

    /**
     * Starts as the loading state; only process replaces it, once the accounts arrive.
     */
    private var shown: SelectState = SelectAccountScreen

    override fun invoke(state: SelectState, event: SelectEvent): Out<SelectEvent, SelectState, AccountPicked> {
        val send: suspend () -> Unit = when (event) {
            ShowAccountsEvent -> SendAccountLambda(this)::invoke
            is MainAccountEvent -> SendMainAccountLambda(this, event)::invoke
            is SelectedAccountEvent -> SendSelectedAccountLambda(this, event)::invoke
            is WalletEvent -> SendCardLambda(this, event)::invoke
            is CardEvent -> SendWalletLambda(this, event)::invoke
            is LinkedCardEvent -> SendLinkedCardLambda(this, event)::invoke
        }
        // Keeps the incoming state; after send, the held state goes through showState, and its
        // answer is the next event.
        return Out(state) { input { send(); showState(shown) } }
    }

    suspend fun process(action: SelectAction) {
        val (kind, item) = when (action) {
            // Loading returns early: it neither calls select nor emits a pick.
            ShowAccountsEvent -> return run { shown = SelectAccountContent(interactor.accounts()) }
            is MainAccountAction -> "mainAccount" to action.mainAccount
            is SelectedAccountAction -> "account" to action.account
            is WalletAction -> "wallet" to action.wallet
            is CardAction -> "card" to action.card
            is LinkedCardAction -> "linkedCard" to action.linkedCard
        }
        // The server call comes first: if select throws, the handler and the effect are skipped.
        interactor.select(kind, item)
        handler?.handle(action)
        showEffect(AccountPicked(kind, item))
    }
}

package ru.evtatia.sdk.auth.select

/** One thing the user can pay or sign in with: an account, a wallet or a card. */
data class SelectItem(val id: String, val title: String)

/** Everything the user may pick from, by kind. */
data class Accounts(
    val mainAccount: SelectItem?,
    val accounts: List<SelectItem>,
    val wallets: List<SelectItem>,
    val cards: List<SelectItem>,
    val linkedCards: List<SelectItem>,
)

/** The select screen's states: [SelectAccountScreen] until the accounts came. */
sealed interface SelectState
data object SelectAccountScreen : SelectState
data class SelectAccountContent(val accounts: Accounts) : SelectState

/** What the store processes: showing the accounts, or one pick. */
sealed interface SelectAction
data class MainAccountAction(val mainAccount: SelectItem) : SelectAction
data class SelectedAccountAction(val account: SelectItem) : SelectAction
data class WalletAction(val wallet: SelectItem) : SelectAction
data class CardAction(val card: SelectItem) : SelectAction
data class LinkedCardAction(val linkedCard: SelectItem) : SelectAction

/** The screen's events. */
sealed interface SelectEvent
data object ShowAccountsEvent : SelectEvent, SelectAction
data class MainAccountEvent(val mainAccount: SelectItem) : SelectEvent
data class SelectedAccountEvent(val account: SelectItem) : SelectEvent
data class WalletEvent(val wallet: SelectItem) : SelectEvent
data class CardEvent(val card: SelectItem) : SelectEvent
data class LinkedCardEvent(val linkedCard: SelectItem) : SelectEvent

/** The pick, handed back to the caller. */
data class AccountPicked(val kind: String, val item: SelectItem)

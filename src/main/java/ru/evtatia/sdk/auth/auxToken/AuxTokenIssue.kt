package ru.evtatia.sdk.auth.auxToken

import ru.evtatia.sdk.auth.api.model.Failure

/** The aux-token feature's states: the account that the outside client asks for. */
sealed interface AuxTokenIssueDomainState
data object AuxTokenIssueLoadingModelState : AuxTokenIssueDomainState
data class AuxTokenIssueModelState(val email: String, val name: String) : AuxTokenIssueDomainState
data class AuxTokenIssueProgressModelState(val email: String, val name: String) : AuxTokenIssueDomainState
data class AuxTokenIssueErrorModelState(val failure: Failure) : AuxTokenIssueDomainState

/** What the feature reacts to: the screen's requests and its commands' answers. */
interface AuxTokenIssueAction

/** Asks for a token of [scope] for the outside client [externalClientId]; asked again once the user allowed it. */
data class AuxTokenIssueRequest(val accessToken: String, val scope: List<String>, val externalClientId: String) : AuxTokenIssueAction

/** What the feature tells the screen once it has the token or the server refused it. */
sealed interface AuxTokenIssueEffect
data class AuxTokenIssued(val auxToken: String) : AuxTokenIssueEffect
data class AuxTokenIssueFailed(val failure: Failure) : AuxTokenIssueEffect

/*
 * Declares no members; any state type may implement it as a marker.
 */
package ru.evtatia.sdk.auth.auxToken.presentation;

public interface AuxTokenIssueState {
}

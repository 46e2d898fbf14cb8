/*
 * Invoking it runs a RedirectCollector for the flow and collector whenever the activity reaches
 * the given lifecycle state, cancelling it when the state drops below.
 */
package npi.spay

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import spay.sdk.RedirectActivity

class RedirectActivityCollector(
    val activity: RedirectActivity,
    val state: Lifecycle.State,
    val flow: kotlinx.coroutines.flow.Flow<*>,
    val collector: RedirectActivity
) {

    suspend operator fun invoke() =
        activity.repeatOnLifecycle(state, RedirectCollector(flow, null, collector))

}

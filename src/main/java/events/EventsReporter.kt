/*
 * On construction, starts a background collection of the storage's event flow, mapping each batch
 * to a package and sending it through the network delegate.
 */
package events

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import network.NetworkDelegate
import packaging.EventsPackageBuilder
import payload.EventPackage
import storage.EventsStorage

class EventsReporter {

    private val storage: EventsStorage
    private val networkDelegate: NetworkDelegate
    internal val packageBuilder: EventsPackageBuilder

    internal constructor(
        eventsStorage: EventsStorage,
        networkDelegate: NetworkDelegate,
        eventsPackageBuilder: EventsPackageBuilder
    ) {
        this.storage = eventsStorage
        this.networkDelegate = networkDelegate
        this.packageBuilder = eventsPackageBuilder
        // All three fields are assigned before this launch, so the mapper can already read
        // packageBuilder through the reporter; the scope is never stored, so the collection runs
        // on IO for as long as the flow emits.
        CoroutineScope(Dispatchers.IO).launch {
            storage.events().collect(
                EventsFlowMapper(
                    FlowCollector<EventPackage> { eventPackage -> networkDelegate.send(eventPackage) },
                    this@EventsReporter
                )
            )
        }
    }
}

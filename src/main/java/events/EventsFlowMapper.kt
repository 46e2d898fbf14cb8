/*
 * Turns each batch of stored events into an event package and forwards it downstream. For every
 * emitted list it reads an action from the package builder's provider, plus the device name, OS
 * description, device id and SDK version from its device info. It wraps these in event data, puts
 * that together with the list into one package, and emits the package.
 */
package events

import kotlinx.coroutines.flow.FlowCollector
import payload.EventData
import payload.EventPackage
import platform.Platform

internal class EventsFlowMapper(
    private val downstream: FlowCollector<EventPackage>,
    private val eventsHolder: EventsReporter
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // Upstream must emit lists; any other value makes this cast throw ClassCastException.
        val eventList = value as List<*>
        val packageBuilder = eventsHolder.packageBuilder
        val packageAction = packageBuilder.actionProvider.create()
        val deviceInfo = packageBuilder.deviceInfo
        val name = deviceInfo.nameProvider.provide()
        val osDescription = deviceInfo.osDescription
        // The description is built once and cached on first use
        if (osDescription.value.isEmpty()) {
            osDescription.value = Platform.name() + " " + osDescription.versionProvider.provide()
        }
        val description = osDescription.value
        val deviceId = deviceInfo.deviceId.value
        val sdkVersion = deviceInfo.sdkVersion
        val eventData = EventData(
            name,
            deviceId,
            description,
            sdkVersion
        )
        val eventPackage = EventPackage(
            action = packageAction,
            data = eventData,
            events = eventList
        )

        downstream.emit(eventPackage)
    }
}

/*
 * Shows every Notice that the flow emits through the NoticeService given at construction, handling
 * them one by one in emission order.
 */
package ru.evtatia.sdk.auth.phone.confirm.presentation

import kotlinx.coroutines.flow.FlowCollector

import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService

class NoticeDismissCollector(
    private val service: NoticeService
) : FlowCollector<Notice> {

    override suspend fun emit(value: Notice) {
        value.show(service)
    }
}

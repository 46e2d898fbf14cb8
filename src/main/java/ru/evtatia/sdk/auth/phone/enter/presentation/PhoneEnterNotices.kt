package ru.evtatia.sdk.auth.phone.enter.presentation

import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.utils.ResourceMapper
import ru.evtatia.sdk.guiCompose.views.notice.Notice

/** How a notice looks. */
enum class NoticeType { INFO, ATTENTION, SUCCESS }

/** Texts of a notice's parts, by key. */
class NoticeEventData(val values: Map<String, String>) {
    companion object {
        const val TITLE_KEY = "title"
    }
}

/** What a notice's action does ([clickEffect]) and is titled. */
class NoticeEvent(
    val clickEffect: () -> Unit,
    val clickData: NoticeEventData,
    val dismissEffect: () -> Unit,
    val dismissOnActionEvent: NoticeEventData,
)

/** A notice with an action. */
fun EventNotice(text: String, type: NoticeType, onEvent: NoticeEvent): Notice =
    NoticeFactory.create(text, type, onEvent.clickData.values[NoticeEventData.TITLE_KEY], onEvent.clickEffect)

object NoticeFactory {
    /** A notice with its text only. */
    fun createBriefNotice(text: String, type: NoticeType): Notice = create(text, type, null, null)

    fun create(text: String, type: NoticeType, action: String?, onClick: (() -> Unit)?): Notice = when (type) {
        NoticeType.INFO -> Notice.info(text, action, onClick)
        NoticeType.ATTENTION -> Notice.alert(text, action, onClick)
        NoticeType.SUCCESS -> Notice.success(text, action, onClick)
    }
}

/** "The code was sent to ...". */
fun PhoneEnterCodeSentSuccessNotice(
    resourceMapper: ResourceMapper,
    phoneNumber: String,
    processId: String,
    wrappedExpireAt: OffsetDateTime?,
    processType: ProcessType,
): Notice = Notice.success(resourceMapper.codeSentText(phoneNumber))

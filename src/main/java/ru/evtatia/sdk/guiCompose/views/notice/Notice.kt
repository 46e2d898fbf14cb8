package ru.evtatia.sdk.guiCompose.views.notice

/**
 * Notice to show user
 *
 * You can show notice with created builder:
 *
 * Notice
 *    .alert("My title")
 *    .show(noticeService)
 *
 *
 * @property type    type of notice
 * @property text    notice text
 * @property action  action text
 * @property onClick action after clicking on notice action
 */
class Notice private constructor(
    private val type: Type,
    private val text: String,
    private val action: String?,
    private val onClick: (() -> Unit)?
) {

    /**
     * Constructor fields are private, so these getters are the only way a NoticeService can read a
     * notice. actionText and onClickAny are null unless the factory caller passes them.
     */
    val actionText: String?
        get() = action
    val typeAny: Type
        get() = type
    val textAny: String
        get() = text
    val onClickAny: (() -> Unit)?
        get() = onClick

    /**
     * Show notification
     */
    fun show(noticeService: NoticeService) {
        // Hands this same instance over; how and when it is displayed is up to the service.
        noticeService.show(this)
    }

    /**
     * Builder
     */
    companion object {

        /**
         * Create success notice
         */
        fun success(
            text: String,
            action: String? = null,
            onClick: (() -> Unit)? = null
        ): Notice = Notice(
            type = Type.SUCCESS,
            text = text,
            action = action,
            onClick = onClick
        )

        /**
         * Create plain notice
         */
        fun info(
            text: String,
            action: String? = null,
            onClick: (() -> Unit)? = null
        ): Notice = Notice(
            type = Type.NORMAL,
            text = text,
            action = action,
            onClick = onClick
        )

        /**
         * Create alert
         */
        fun alert(
            text: String,
            action: String? = null,
            onClick: (() -> Unit)? = null
        ): Notice = Notice(
            type = Type.ALERT,
            text = text,
            action = action,
            onClick = onClick
        )
    }

    /**
     * Enum of types
     */
    enum class Type {
        SUCCESS, ALERT, NORMAL
    }
}

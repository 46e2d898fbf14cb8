/*
 * Ordinals 0 to 3 map the integer sticker_type attribute to a sticker image.
 */
package ru.evtatia.sdk.gui.widgetV2.sticker

enum class StickerViewType {
    CASHBACK,
    CREDIT,
    PERCENT,
    OFFER
}

/*
 * Ordinals are matched against the integer icon_type attribute, so the order of the constants
 * matters.
 */
package ru.evtatia.sdk.gui.widgetV2.shopping.card

enum class ShoppingCardSmallIconViewType {
    PRIMARY,
    VECTOR
}

/*
 * Tells CardDetailsView which text style to give its new labels.
 */
package ru.evtatia.sdk.gui.widgetV2.card

enum class BackgroundType {
    DARK, LIGHT
}

/*
 * Order screen data: a mode, an optional uri, and a flag that defaults to false.
 */
package npi.spay

internal data class OrderScreenData(
        val mode: OrderScreenMode,
        val uri: String? = null,
        val dropSelectedCardForBnpl: Boolean = false,
) : BaseComponent()

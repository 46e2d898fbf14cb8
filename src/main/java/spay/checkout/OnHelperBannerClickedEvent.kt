/*
 * Helper event carrying the data of the clicked banner.
 */
package spay.checkout

internal data class OnHelperBannerClickedEvent(
    val bannerData: BannerData
) : HelperEvent()

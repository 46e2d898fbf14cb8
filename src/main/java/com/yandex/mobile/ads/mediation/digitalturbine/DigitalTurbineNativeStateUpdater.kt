package com.yandex.mobile.ads.mediation.digitalturbine

/**
 * Stores the ad view carried by a native state event on the native adapter.
 *
 * @property nativeAdapter adapter that receives the ad view.
 */
internal class DigitalTurbineNativeStateUpdater(
    private val nativeAdapter: DigitalTurbineNativeAdapterBase,
) : (NativeStateEvent) -> Unit {
    override fun invoke(event: NativeStateEvent) {
        // The latest event wins: each call replaces the view that getAdObject returns.
        nativeAdapter.adView = event.view
    }
}

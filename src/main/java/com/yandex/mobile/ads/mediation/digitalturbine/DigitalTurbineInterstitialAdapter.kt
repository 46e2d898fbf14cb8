package com.yandex.mobile.ads.mediation.digitalturbine

/** The interstitial adapter that the ads SDK creates by class name. */
internal class DigitalTurbineInterstitialAdapter : DigitalTurbineInterstitialAdapterBase()

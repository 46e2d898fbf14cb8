package com.yandex.mobile.ads.mediation.digitalturbine

/** The banner adapter that the ads SDK creates by class name. */
internal class DigitalTurbineBannerAdapter : DigitalTurbineBannerAdapterBase()

package com.yandex.mobile.ads.mediation.digitalturbine

/** The native adapter that the ads SDK creates by class name. */
internal class DigitalTurbineNativeAdapter : DigitalTurbineNativeAdapterBase()

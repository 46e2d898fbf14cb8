package com.yandex.mobile.ads.mediation.digitalturbine

/** The rewarded adapter that the ads SDK creates by class name. */
internal class DigitalTurbineRewardedAdapter : DigitalTurbineRewardedAdapterBase()

package ru.evtatia.sdk.two_fa

import ru.evtatia.sdk.two_fa.analytics.AnalyticsLogger

/** Settings of the two-factor flow that the host sets before starting [EntryPointActivity]. */
object EvtaTiaTwoFa {
    /** Receives the flow's analytics events; null logs nothing. */
    var twoFaAnalyticsLogger: AnalyticsLogger? = null
}

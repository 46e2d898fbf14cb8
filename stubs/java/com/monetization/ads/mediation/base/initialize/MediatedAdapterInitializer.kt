// Stand-in for the ads SDK (com.monetization.ads, an ad service, not in the tree): only what the
// mediation adapters call.
package com.monetization.ads.mediation.base.initialize

import android.content.Context

interface MediatedAdapterInitializer {
    suspend fun initialize(context: Context, localExtras: Map<String, String>): MediatedAdapterInitializationResult
}

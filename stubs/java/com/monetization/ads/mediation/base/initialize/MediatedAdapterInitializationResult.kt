// Stand-in for the ads SDK (com.monetization.ads, an ad service, not in the tree): only what the
// mediation adapters call.
package com.monetization.ads.mediation.base.initialize

sealed class MediatedAdapterInitializationResult {
    object Success : MediatedAdapterInitializationResult()

    class Failure(val code: Int, val message: String?) : MediatedAdapterInitializationResult()
}

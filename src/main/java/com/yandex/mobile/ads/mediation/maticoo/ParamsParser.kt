package com.yandex.mobile.ads.mediation.maticoo

/**
 * Reads the Maticoo parameters that the mediation server sends for a placement.
 */
class ParamsParser(localExtras: Map<String, *>, private val serverExtras: Map<String, String>) {

    /** Null when the app key or the placement id is missing or empty. */
    fun parsePlacementParams(): PlacementParams? {
        val appKey = serverExtras[APP_KEY]
        val placementId = serverExtras[INSTANCE_ID]
        if (appKey.isNullOrEmpty() || placementId.isNullOrEmpty()) return null
        return PlacementParams(appKey, placementId)
    }

    fun parseBidToken(): String? = serverExtras[BID_TOKEN]

    companion object {
        const val APP_KEY = "appKey"
        const val INSTANCE_ID = "instanceId"
        const val BID_TOKEN = "bidToken"
    }
}

class PlacementParams(@JvmField val appKey: String, @JvmField val placementId: String)

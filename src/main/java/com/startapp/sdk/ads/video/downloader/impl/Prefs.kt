package com.startapp.sdk.ads.video.downloader.impl

import android.content.Context

/** The downloader's own preferences: the validators (ETag, Last-Modified) of the cached videos. */
internal class Prefs(context: Context) {
    private val preferences = context.getSharedPreferences("startapp_video_cache", Context.MODE_PRIVATE)

    fun getString(key: String): String? = preferences.getString(key, null)

    /** A null value removes the key. */
    fun putString(key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }
}

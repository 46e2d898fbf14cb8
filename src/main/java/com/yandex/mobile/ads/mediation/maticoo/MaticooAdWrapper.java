/*
 * Holds the native ad event callback given at construction. The context and config source
 * arguments are not stored.
 */
package com.yandex.mobile.ads.mediation.maticoo;

import android.content.Context;

public final class MaticooAdWrapper {
    public final NativeAdEventCallback config;

    public MaticooAdWrapper(Context context, AdConfigSource configSource, NativeAdEventCallback callback) {
        this.config = callback;
    }
}

package com.yandex.mobile.ads.mediation.maticoo;

import android.content.Context;

import com.monetization.ads.mediation.nativeads.MediatedNativeAdapterListener;

/**
 * Holder for native ad parameters.
 */
public final class NativeAdParams {
    /**
     * Context.
     */
    public final Context context;

    /**
     * Error mapper from Maticoo error to a mediation error description.
     */
    public final ErrorMapper errorMapper;

    /**
     * Load/show/click listener.
     */
    public final MediatedNativeAdapterListener listener;

    /**
     * Native ad holder.
     */
    public final NativeAdHolder adHolder;

    /**
     * Groups what the native load listener needs into one object. Every field is fixed at
     * construction.
     */
    public NativeAdParams(Context context, ErrorMapper errorMapper, MediatedNativeAdapterListener listener,
            NativeAdHolder adHolder) {
        this.context = context;
        this.errorMapper = errorMapper;
        this.listener = listener;
        this.adHolder = adHolder;
    }
}

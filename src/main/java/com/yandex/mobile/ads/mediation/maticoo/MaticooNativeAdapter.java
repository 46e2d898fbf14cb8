package com.yandex.mobile.ads.mediation.maticoo;

import android.app.Activity;
import android.content.Context;

import com.maticoo.sdk.ad.nativead.AdLoader;
import com.maticoo.sdk.ad.nativead.NativeAd;
import com.maticoo.sdk.ad.nativead.NativeAdOptions;
import com.maticoo.sdk.ad.video.VideoOptions;
import com.monetization.ads.mediation.base.MediatedAdapterInfo;
import com.monetization.ads.mediation.base.model.MediatedAdObject;
import com.monetization.ads.mediation.base.model.MediatedAdObjectInfo;
import com.monetization.ads.mediation.nativeads.MediatedNativeAdapter;
import com.monetization.ads.mediation.nativeads.MediatedNativeAdapterListener;

import java.util.Map;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Maticoo implementation of Native Ad Loader for mediation Native API
 */
public abstract class MaticooNativeAdapter extends MediatedNativeAdapter {
    /**
     * Maticoo native ad holder.
     */
    public NativeAd nativeAd;

    /**
     * Maticoo Ad Unit Id
     */
    public String adUnitId;

    /**
     * Bind error mediation error type to Maticoo exception
     */
    public final ErrorMapper errorMapper = new ErrorMapper();

    /**
     * Component holder for native ad load.
     */
    public final NativeLoadComponents components = new NativeLoadComponents();

    /**
     * Starts Maticoo sdk native ad loading after the sdk is initialized.
     */
    public static final void load(MaticooNativeAdapter adapter, Context context, String placementId, boolean muted,
            MediatedNativeAdapterListener listener) {
        // Every load builds a new ad holder and listener chain. The load listener
        // converts the SDK result into a mediated native ad.
        ErrorMapper errorMapper = adapter.errorMapper;
        NativeAdHolder adHolder = new NativeAdHolder();
        NativeAdParams params = new NativeAdParams(context, errorMapper, listener, adHolder);
        MaticooNativeAdListener loadListener = new MaticooNativeAdListener(params, new NativeAdListenerWrapper(adapter));
        // The mute flag only controls whether video starts muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(muted).build();
        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder().setLoadListener(loadListener).build();
        new AdLoader.Builder(context, placementId).setVideoOptions(videoOptions).setNativeAdOptions(nativeAdOptions)
                .build().loadAd();
    }

    @Override
    @Nullable
    public MediatedAdObject getAdObject() {
        // nativeAd is never assigned in this class, so this returns null until it is set
        // by the load listener, through NativeAdListenerWrapper.
        NativeAd nativeAd = this.nativeAd;
        if (nativeAd != null) {
            return new MediatedAdObject(nativeAd, new MediatedAdObjectInfo.Builder().setAdUnitId(adUnitId).build());
        }
        return null;
    }

    @Override
    @NotNull
    public MediatedAdapterInfo getAdapterInfo() {
        return new MediatedAdapterInfo.Builder().setAdapterVersion("1.8.5.12").setNetworkName("maticoo")
                .setNetworkSdkVersion("1.8.5.12").build();
    }

    /**
     * Loads a native ad using the Maticoo native adapter.
     *
     * @param context the context
     * @param listener the listener
     * @param localExtras extras of ads that may be needed for Maticoo mediation
     * @param serverExtras extras from server if you need custom parameters from Mediation network
     */
    @Override
    public void loadAd(@NotNull Context context, @NotNull MediatedNativeAdapterListener listener,
            @NotNull Map<String, ? extends Object> localExtras, @NotNull Map<String, String> serverExtras) {
        // Maticoo sdk required activity context as it's parameter to initialize
        if (!(context instanceof Activity)) {
            // The SDK needs an Activity, so any other context fails before parameters are parsed.
            listener.onAdFailedToLoad(ErrorMapper.getMediationError("Zmaticoo SDK requires an Activity context to initialize"));
            return;
        }
        try {
            // parse all data from server parameters and local extras
            PlacementParams placementParams = new ParamsParser(localExtras, serverExtras).parsePlacementParams();
            // Missing placement parameters are reported through the listener, and nothing is
            // loaded.
            if (placementParams == null) {
                // error invalid input parameters
                listener.onAdFailedToLoad(ErrorMapper.getMediationError("Zmaticoo SDK requires appKey/instanceId parameter to initialize"));
                return;
            }

            String appKey = placementParams.appKey;
            // Set before loading, so getAdObject reports this placement id.
            String placementId = adUnitId = placementParams.placementId;

            // parse sound state for video
            boolean muted = !Boolean.parseBoolean(serverExtras.get("ad_sound_enabled"));
            // The shared SDK state holder is taken from the dependencies on each call, not kept in
            // a field.
            MaticooInitState scopeHolder = (MaticooInitState) MaticooDependencies.stateProvider.getValue();
            Activity activity = (Activity) context;
            NativeLoadCallback callback = new NativeLoadCallback(this, (Activity) context, placementId, muted, listener);
            // Initialization and load run in a coroutine on the SDK scope, and the result arrives
            // through NativeLoadCallback.
            BuildersKt.launch(scopeHolder.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    new InitializeAndLoadTask(scopeHolder, callback, activity, appKey));
        } catch (Throwable e) {
            // Any throwable from parsing or launch is reported as a load failure with its message.
            listener.onAdFailedToLoad(ErrorMapper.getMediationError(e.getMessage()));
        }
    }
}

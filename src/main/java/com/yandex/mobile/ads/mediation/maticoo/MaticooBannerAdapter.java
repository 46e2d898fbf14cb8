package com.yandex.mobile.ads.mediation.maticoo;

import android.app.Activity;
import android.content.Context;

import com.maticoo.sdk.ad.banner.BannerAd;
import com.maticoo.sdk.ad.banner.BannerAdOptions;
import com.maticoo.sdk.core.MaticooAds;
import com.monetization.ads.mediation.banner.MediatedBannerAdapter;
import com.monetization.ads.mediation.base.MediatedAdapterInfo;
import com.monetization.ads.mediation.base.initialize.MediatedAdapterInitializationResult;
import com.monetization.ads.mediation.base.initialize.MediatedAdapterInitializer;
import com.monetization.ads.mediation.base.model.MediatedAdObject;
import com.monetization.ads.mediation.base.model.MediatedAdObjectInfo;

import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Maticoo implementation of Banner Ad Loader for mediation Banner API
 */
public abstract class MaticooBannerAdapter extends MediatedBannerAdapter implements MediatedAdapterInitializer {

    /**
     * Banner event listener
     */
    public BannerListenerWrapper bannerListenerWrapper;

    /**
     * Maticoo Ad Unit Id
     */
    public String adUnitId;

    /**
     * Banner Ad
     */
    public BannerAdHolder bannerAdHolder;

    /**
     * Bind error mediation error type to Maticoo exception
     */
    public final ErrorMapper errorMapper = new ErrorMapper();

    /**
     * Dependencies provider
     */
    public final BannerAdProvider components = (BannerAdProvider) MaticooDependencies.bannerProvider.getValue();

    /**
     * Gdpr helper to get actual gdpr state
     */
    public final ConsentHelper consentHelper = (ConsentHelper) MaticooDependencies.gdprProvider.getValue();

    /**
     * Maticoo sdk state holder.
     */
    public final MaticooInitState scopeHolder = (MaticooInitState) MaticooDependencies.stateProvider.getValue();

    /**
     * Maticoo sdk initializer.
     */
    public final AdInitializer initializer = new AdInitializer(scopeHolder);

    /**
     * Starts Maticoo sdk banner ad loading after the sdk is initialized.
     */
    public static final void load(MaticooBannerAdapter adapter, BannerAdSource adSource, String placementId,
            MediatedBannerAdapter.MediatedBannerAdapterListener listener) {
        // The wrapper is stored on the adapter so onInvalidate can unregister it. It is registered
        // for the placement and as the active listener before loadAd, so load events reach it.
        BannerListenerWrapper wrapper = new BannerListenerWrapper(adSource, listener);
        adapter.bannerListenerWrapper = wrapper;
        BannerAdProvider components = adapter.components;
        BannerListenerRegistry listenerRegistry = components.listenerRegistry;
        // Assumes the source is a BannerAdHolder. Any other BannerAdSource throws
        // ClassCastException here.
        BannerAdHolder adHolder = (BannerAdHolder) adSource;
        BannerAdEventListener eventListener = new BannerAdEventListener(listenerRegistry);
        adHolder.ad.setAdListener(eventListener);
        components.listenerRegistry.placementListeners.add(placementId, wrapper);
        components.listenerRegistry.activeListener.listener = wrapper;
        adHolder.ad.loadAd();
    }

    public static Object initialize$suspendImpl(MaticooBannerAdapter adapter, Context context,
            Map<String, String> localExtras,
            Continuation<? super MediatedAdapterInitializationResult> continuation) {
        return adapter.initializer.initialize(context, localExtras, continuation);
    }

    @Override
    @Nullable
    public MediatedAdObject getAdObject() {
        // Null before loadBanner has created the ad and again after onInvalidate.
        BannerAdHolder holder = this.bannerAdHolder;
        MediatedAdObject adObject = null;
        BannerAd ad;
        if (holder != null) {
            ad = holder.ad;
        } else {
            ad = null;
        }
        return ad != null
                ? new MediatedAdObject(ad, new MediatedAdObjectInfo.Builder().setAdUnitId(adUnitId).build())
                : adObject;
    }

    @Override
    @NotNull
    public MediatedAdapterInfo getAdapterInfo() {
        // Adapter and network SDK version are reported as the same string.
        return new MediatedAdapterInfo.Builder().setAdapterVersion("1.8.5.12").setNetworkName("maticoo")
                .setNetworkSdkVersion("1.8.5.12").build();
    }

    /**
     * Initializes an adapter for Maticoo ad network.
     */
    @Override
    @Nullable
    public Object initialize(@NotNull Context context, @NotNull Map<String, String> localExtras,
            @NotNull Continuation<? super MediatedAdapterInitializationResult> continuation) {
        return initialize$suspendImpl(this, context, localExtras, continuation);
    }

    /**
     * Loads a banner ad using the Maticoo banner adapter.
     *
     * @param context the context
     * @param listener the listener
     * @param localExtras extras of ads that may be needed for Maticoo mediation
     * @param serverExtras extras from server if you need custom parameters from MediationAds network
     */
    @Override
    public void loadBanner(@NotNull Context context,
            @NotNull MediatedBannerAdapter.MediatedBannerAdapterListener listener,
            @NotNull Map<String, ? extends Object> localExtras, @NotNull Map<String, String> serverExtras) {
        // Maticoo sdk required activity context as it's parameter to initialize
        if (!(context instanceof Activity)) {
            // The SDK banner is built from an Activity, so any other context fails before
            // parameters are parsed.
            listener.onAdFailedToLoad(ErrorMapper.getMediationError("Zmaticoo SDK requires an Activity context to initialize"));
            return;
        }
        try {
            // parse all data from server parameters and local extras
            PlacementParams placementParams = new ParamsParser(localExtras, serverExtras).parsePlacementParams();
            // Missing placement parameters are reported through the listener, and no ad is
            // created.
            if (placementParams == null) {
                // error invalid input parameters
                listener.onAdFailedToLoad(ErrorMapper.getMediationError("Zmaticoo SDK requires appKey/instanceId parameter to initialize"));
                return;
            }

            // setup additional parameters to Maticoo sdk before call load ad
            Object consent = localExtras.get("user_consent");
            // Only a Boolean "user_consent" value is forwarded. A missing key or another type
            // leaves the SDK consent setting unchanged.
            Boolean userConsent;
            if (consent instanceof Boolean) {
                userConsent = (Boolean) consent;
            } else {
                userConsent = null;
            }
            if (userConsent != null) {
                MaticooAds.setGDPRConsent(userConsent);
            }

            String placementId = placementParams.placementId;
            // Set before the ad is built, so getAdObject and onInvalidate use this placement id.
            adUnitId = placementId;
            Activity activity = (Activity) context;
            BannerAdOptions.Builder builder = new BannerAdOptions.Builder(placementId);
            builder.setCanCloseAd(false);
            builder.setAutoRefresh(false);
            BannerAd ad = new BannerAd(activity, builder.build());
            // The holder is stored before the asynchronous load, so onInvalidate can destroy the
            // ad while loading is still in progress.
            BannerAdHolder adHolder = bannerAdHolder = new BannerAdHolder(ad);
            // load ad
            MaticooInitState holder = scopeHolder;
            Activity loadActivity = (Activity) context;
            String appKey = placementParams.appKey;
            BannerLoadCallback callback = new BannerLoadCallback(this, adHolder, placementId, listener);
            // Initialization and load run in a coroutine on the SDK scope, so this method returns
            // before either finishes. The result arrives through BannerLoadCallback.
            BuildersKt.launch(holder.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    new InitializeAndLoadTask(holder, callback, loadActivity, appKey));
        } catch (Throwable e) {
            // Any throwable from parsing, ad construction or launch is reported as a load failure
            // with its message.
            listener.onAdFailedToLoad(ErrorMapper.getMediationError(e.getMessage()));
        }
    }

    @Override
    public void onInvalidate() {
        // Destroys the ad, removes this wrapper's registration and clears the active listener,
        // then resets all state so getAdObject returns null.
        BannerAdProvider components = this.components;
        String placementId = adUnitId;
        BannerAdHolder holder = this.bannerAdHolder;
        BannerListenerWrapper wrapper = this.bannerListenerWrapper;
        if (holder != null) {
            holder.ad.destroy();
        }
        // Both values are needed to remove the exact registration made in load. If no load ran,
        // the registry is not touched.
        if (placementId != null && wrapper != null) {
            components.listenerRegistry.placementListeners.remove(placementId, wrapper);
            components.listenerRegistry.activeListener.listener = null;
        }
        this.bannerListenerWrapper = null;
        this.bannerAdHolder = null;
        adUnitId = null;
    }
}

package com.yandex.mobile.ads.mediation.maticoo;

import android.app.Activity;
import android.content.Context;

import com.maticoo.sdk.ad.interstitial.InterstitialAd;
import com.maticoo.sdk.core.MaticooAds;
import com.monetization.ads.mediation.base.MediatedAdapterInfo;
import com.monetization.ads.mediation.base.MediatedBidderTokenLoadListener;
import com.monetization.ads.mediation.base.MediatedBidderTokenLoader;
import com.monetization.ads.mediation.base.initialize.MediatedAdapterInitializationResult;
import com.monetization.ads.mediation.base.initialize.MediatedAdapterInitializer;
import com.monetization.ads.mediation.interstitial.MediatedInterstitialAdapter;

import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Maticoo implementation of Interstitial Ad Loader for mediation Interstitial API
 */
public abstract class MaticooInterstitialAdapter extends MediatedInterstitialAdapter implements MediatedBidderTokenLoader,
        MediatedAdapterInitializer {

    /**
     * Interstitial event listener
     */
    public InterstitialListenerWrapper interstitialListener;

    /**
     * Maticoo Ad Unit Id
     */
    public String placementId;

    /**
     * Bind error mediation error type to Maticoo exception
     */
    public final ErrorMapper errorMapper = new ErrorMapper();

    /**
     * Dependencies provider
     */
    public final InterstitialAdProvider components = (InterstitialAdProvider) MaticooDependencies.interstitialProvider.getValue();

    /**
     * Maticoo sdk bidder token loader
     */
    public final BidderTokenLoader bidderTokenLoader = new BidderTokenLoader((BidderTokenHelper) MaticooDependencies.tokenProvider.getValue());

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
     * Starts Maticoo sdk interstitial ad loading after the sdk is initialized.
     */
    public static final void load(MaticooInterstitialAdapter adapter, Activity activity, String placementId,
            String bidToken, MediatedInterstitialAdapter.MediatedInterstitialAdapterListener listener) {
        // The wrapper is kept on the adapter for showInterstitial and onInvalidate. The SDK
        // listener for this placement is set before loading.
        InterstitialListenerWrapper wrapper = adapter.interstitialListener =
                new InterstitialListenerWrapper(placementId, listener);
        InterstitialAdProvider components = adapter.components;
        BannerComponents bannerComponents = components.bannerComponents;
        // setup Maticoo interstitial listener
        InterstitialAd.setAdListener(placementId, new InterstitialEventListener(bannerComponents));
        // The wrapper is registered in the state holder before loadAd, so load events for this
        // placement reach it.
        components.bannerComponents.bannerStateHolder.add(placementId, wrapper);
        // With a bid token, the bidding load is used. Without one, the placement is loaded by id
        // alone.
        if (bidToken != null) {
            InterstitialAd.loadAd(placementId, bidToken);
            return;
        }
        InterstitialAd.loadAd(placementId);
    }

    public static Object initialize$suspendImpl(MaticooInterstitialAdapter adapter, Context context,
            Map<String, String> localExtras,
            Continuation<? super MediatedAdapterInitializationResult> continuation) {
        return adapter.initializer.initialize(context, localExtras, continuation);
    }

    @Override
    @NotNull
    public MediatedAdapterInfo getAdapterInfo() {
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
     * Checks whether the Maticoo interstitial ad is ready to be shown.
     */
    @Override
    public boolean isLoaded() {
        // Returns false for a null or empty placement id. The SDK is queried only after a load has
        // set it.
        String placementId = this.placementId;
        if (placementId != null && placementId.length() != 0) {
            if (InterstitialAd.isReady(placementId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void loadBidderToken(@NotNull Context context, @NotNull Map<String, String> parameters,
            @NotNull MediatedBidderTokenLoadListener listener) {
        // The context is not used. The token comes only from the server parameters.
        bidderTokenLoader.loadBidderToken(parameters, listener);
    }

    /**
     * Loads an interstitial ad using the Maticoo interstitial adapter.
     *
     * @param context the context
     * @param listener the listener
     * @param localExtras extras of ads that may be needed for Maticoo mediation
     * @param serverExtras extras from server if you need custom parameters from Mediation network
     */
    @Override
    public void loadInterstitial(@NotNull Context context,
            @NotNull MediatedInterstitialAdapter.MediatedInterstitialAdapterListener listener,
            @NotNull Map<String, ? extends Object> localExtras, @NotNull Map<String, String> serverExtras) {
        // Maticoo sdk required activity context as it's parameter to initialize
        if (!(context instanceof Activity)) {
            // The SDK needs an Activity, so any other context fails before parameters are parsed.
            listener.onInterstitialFailedToLoad(ErrorMapper.getMediationError("Zmaticoo SDK requires an Activity context to initialize"));
            return;
        }
        try {
            // parse all data from server parameters and local extras
            ParamsParser params = new ParamsParser(localExtras, serverExtras);
            PlacementParams placementParams = params.parsePlacementParams();
            // Missing placement parameters are reported through the listener, and nothing is
            // loaded.
            if (placementParams == null) {
                // error invalid input parameters
                listener.onInterstitialFailedToLoad(ErrorMapper.getMediationError("Zmaticoo SDK requires appKey/instanceId parameter to initialize"));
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

            String appKey = placementParams.appKey;
            // Stored before the asynchronous load, so isLoaded, showInterstitial and onInvalidate
            // refer to this placement.
            String placementId = this.placementId = placementParams.placementId;
            MaticooInitState holder = this.scopeHolder;
            Activity activity = (Activity) context;
            // The parser itself is passed on, not just its result, so the bid token can be read in
            // onSuccess.
            InterstitialLoadCallback callback = new InterstitialLoadCallback(params, this, (Activity) context,
                    placementId, listener);
            // Initialization and load run in a coroutine on the SDK scope, and the result arrives
            // through InterstitialLoadCallback.
            BuildersKt.launch(holder.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    new InitializeAndLoadTask(holder, callback, activity, appKey));
        } catch (Throwable e) {
            // Any throwable from parsing or launch is reported as a load failure with its message.
            listener.onInterstitialFailedToLoad(ErrorMapper.getMediationError(e.getMessage()));
        }
    }

    @Override
    public void onInvalidate() {
        // Removes the wrapper from both holders. load adds it to the state holder, and
        // showInterstitial adds it to the adapter holder.
        InterstitialAdProvider components = this.components;
        String placementId = this.placementId;
        InterstitialListenerWrapper listener = interstitialListener;
        if (placementId != null && listener != null) {
            components.bannerComponents.bannerStateHolder.remove(placementId, listener);
            components.bannerComponents.bannerAdapterHolder.remove(placementId, listener);
        }
        interstitialListener = null;
        this.placementId = null;
    }

    @Override
    public void showInterstitial(@NotNull Activity activity) {
        // Does nothing, and reports nothing, unless a load set the placement and wrapper and the
        // SDK reports the ad ready.
        String placementId = this.placementId;
        if (placementId != null) {
            InterstitialListenerWrapper listener = interstitialListener;
            if (listener != null && isLoaded()) {
                InterstitialAdProvider components = this.components;
                // Registered before showAd so show events for this placement reach the wrapper.
                components.bannerComponents.bannerAdapterHolder.add(placementId, listener);
                InterstitialAd.showAd(placementId);
            }
        }
    }
}

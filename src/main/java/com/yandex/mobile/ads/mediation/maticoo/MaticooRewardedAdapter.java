/*
 * Mediated rewarded adapter for the network SDK that also supplies bidder tokens and adapter
 * initialization. loadRewardedAd checks for an Activity, parses the appKey and placement id, and
 * applies a boolean user_consent as GDPR consent. It then launches an InitializeAndLoadTask on the
 * shared init scope, with a RewardedLoadCallback that holds this adapter and the listener. load
 * registers a RewardedAdEntry in the shared listener registry and asks the SDK for the ad.
 * showRewardedAd adds the same entry to the show listeners, and onInvalidate removes it from both.
 * All shared components come from MaticooDependencies.
 */
package com.yandex.mobile.ads.mediation.maticoo;

import android.app.Activity;
import android.content.Context;

import com.maticoo.sdk.ad.video.RewardedVideoAd;
import com.maticoo.sdk.core.MaticooAds;
import com.monetization.ads.mediation.base.MediatedAdRequestError;
import com.monetization.ads.mediation.base.MediatedAdapterInfo;
import com.monetization.ads.mediation.base.MediatedBidderTokenLoadListener;
import com.monetization.ads.mediation.base.MediatedBidderTokenLoader;
import com.monetization.ads.mediation.base.initialize.MediatedAdapterInitializationResult;
import com.monetization.ads.mediation.base.initialize.MediatedAdapterInitializer;
import com.monetization.ads.mediation.rewarded.MediatedRewardedAdapter;
import com.monetization.ads.mediation.rewarded.MediatedRewardedAdapterListener;

import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MaticooRewardedAdapter extends MediatedRewardedAdapter implements MediatedBidderTokenLoader, MediatedAdapterInitializer {
    public final ErrorMapper errorMapper = new ErrorMapper();

    /**
     * This manager's listeners object is the shared registry through which rewarded instances
     * receive SDK callbacks, keyed by instance id.
     */
    public final RewardedAdManager sdkWrapper = (RewardedAdManager) MaticooDependencies.sdkProvider.getValue();
    public final BidderTokenLoader bidderTokenLoader = new BidderTokenLoader((BidderTokenHelper) MaticooDependencies.tokenProvider.getValue());
    public final ConsentHelper consentHelper = (ConsentHelper) MaticooDependencies.gdprProvider.getValue();
    /**
     * Every adapter gets the same MaticooInitState instance, so all of them share one init scope,
     * mutex and flag.
     */
    public final MaticooInitState initState = (MaticooInitState) MaticooDependencies.stateProvider.getValue();
    public final AdInitializer initializer = new AdInitializer(this.initState);
    /**
     * Set by load and cleared by onInvalidate. showRewardedAd does nothing while this is null.
     */
    public RewardedAdEntry adListener;
    /**
     * Placement id of the current request. isLoaded, showRewardedAd and onInvalidate all key their
     * work on it.
     */
    public String instanceId;

    // Registers the load listener and requests the ad, with the bid response when one is given.
    void load(Activity activity, String instanceId, String bidResponse, MediatedRewardedAdapterListener listener) {
        // The entry is kept in a field so that showRewardedAd can register it and onInvalidate can
        // remove exactly this registration.
        RewardedAdEntry rewardedAdEntry = new RewardedAdEntry(instanceId, listener);
        this.adListener = rewardedAdEntry;
        // The SDK-side listener forwards into the shared registry, which routes events to the
        // entries added under this instance id.
        RewardedVideoAd.setAdListener(instanceId, new MaticooRewardedListener(sdkWrapper.listeners));
        sdkWrapper.listeners.loadListeners.add(instanceId, rewardedAdEntry);
        // With a bid response, the SDK loads using the bid data. Without one, the placement is
        // loaded by id alone.
        if (bidResponse != null) {
            RewardedVideoAd.loadAd(instanceId, bidResponse);
            return;
        }
        RewardedVideoAd.loadAd(instanceId);
    }

    @Override
    public @NotNull MediatedAdapterInfo getAdapterInfo() {
        // The adapter and SDK version strings are constants.
        return new MediatedAdapterInfo.Builder()
                .setAdapterVersion("1.8.5.12")
                .setNetworkName("maticoo")
                .setNetworkSdkVersion("1.8.5.12")
                .build();
    }

    @Override
    public @Nullable Object initialize(@NotNull Context context, @NotNull Map<String, String> extras, @NotNull Continuation<? super MediatedAdapterInitializationResult> continuation) {
        // Delegates to AdInitializer, which holds the shared init state. The result may arrive
        // later through the continuation.
        return this.initializer.initialize(context, extras, continuation);
    }

    public boolean isLoaded() {
        String instanceId = this.instanceId;
        // An empty or absent id returns false without querying the SDK.
        if (instanceId != null && instanceId.length() != 0) {
            if (RewardedVideoAd.isReady(instanceId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void loadBidderToken(@NotNull Context context, @NotNull Map<String, String> extras, @NotNull MediatedBidderTokenLoadListener listener) {
        bidderTokenLoader.loadBidderToken(extras, listener);
    }

    @Override
    public void loadRewardedAd(
            @NotNull Context context,
            @NotNull MediatedRewardedAdapterListener mediatedListener,
            @NotNull Map<String, ? extends Object> localExtras,
            @NotNull Map<String, String> serverExtras)
    {
        // A non-Activity context fails immediately, before the extras are parsed or any SDK call
        // is made.
        if (!(context instanceof Activity)) {
            MediatedAdRequestError error = ErrorMapper.getMediationError("Zmaticoo SDK requires an Activity context to initialize");
            mediatedListener.onRewardedAdFailedToLoad(error);
            return;
        }

        try {
            ParamsParser paramsParser = new ParamsParser(localExtras, serverExtras);
            PlacementParams placementParams = paramsParser.parsePlacementParams();
            // A null result means the appKey or placement id is missing from the extras.
            if (placementParams == null) {
                MediatedAdRequestError error = ErrorMapper.getMediationError(
                        "Zmaticoo SDK requires appKey/instanceId parameter to initialize"
                );

                mediatedListener.onRewardedAdFailedToLoad(error);
                return;
            }

            Boolean gdprConsent = null;
            // Only a Boolean user_consent value is applied. Any other type, or a missing key,
            // leaves the SDK's GDPR setting untouched.
            Object consentValue = localExtras.get("user_consent");
            if (consentValue instanceof Boolean) {
                gdprConsent = (Boolean) consentValue;
            }

            if (gdprConsent != null) {
                MaticooAds.setGDPRConsent(gdprConsent);
            }

            String appKey = placementParams.appKey;
            String instanceId = placementParams.placementId;
            // The id is stored before the asynchronous init starts, so isLoaded and onInvalidate
            // see the new placement while loading is still pending.
            this.instanceId = instanceId;
            MaticooInitState initState = this.initState;

            Activity activity = (Activity) context;
            RewardedLoadCallback rewardedLoadCallback = new RewardedLoadCallback(
                    paramsParser,
                    this,
                    activity,
                    instanceId,
                    mediatedListener
            );

            // Init and load run on the shared IO scope. The task receives the init state, whose
            // mutex and flag are shared across adapters.
            BuildersKt.launch(initState.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new InitializeAndLoadTask(
                    initState,
                    rewardedLoadCallback,
                    activity,
                    appKey
            ));
        } catch (Throwable throwable) {
            // Any exception from parsing, applying consent or launching the task is reported as a
            // load failure carrying the exception's message.
            MediatedAdRequestError error = ErrorMapper.getMediationError(throwable.getMessage());
            mediatedListener.onRewardedAdFailedToLoad(error);
        }
    }

    @Override
    public void onInvalidate() {
        String instanceId = this.instanceId;
        RewardedAdEntry rewardedAdEntry = this.adListener;
        // Removal passes the exact entry along with the id.
        if (instanceId != null && rewardedAdEntry != null) {
            sdkWrapper.listeners.loadListeners.remove(instanceId, rewardedAdEntry);
            sdkWrapper.listeners.showListeners.remove(instanceId, rewardedAdEntry);
        }
        // Both fields are cleared even when nothing was registered, so a later show does nothing
        // until a new load.
        this.adListener = null;
        this.instanceId = null;
    }

    @Override
    public void showRewardedAd(@NotNull Activity activity) {
        String instanceId = this.instanceId;
        // Showing is skipped without any report to the listener when there is no id, no entry, or
        // the SDK says the ad is not ready.
        if (instanceId == null) {
            return;
        }

        RewardedAdEntry rewardedAdEntry = this.adListener;
        if (rewardedAdEntry == null) {
            return;
        }

        if (!this.isLoaded()) {
            return;
        }

        // The entry joins the show listeners only at show time, so show events reach it through
        // the shared registry.
        sdkWrapper.listeners.showListeners.add(instanceId, rewardedAdEntry);
        RewardedVideoAd.showAd(instanceId);
    }
}

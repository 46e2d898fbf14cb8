package com.yandex.mobile.ads.mediation.maticoo;

/**
 * The interstitial adapter that the ads SDK creates by class name.
 */
public final class ZmaticooInterstitialAdapter extends MaticooInterstitialAdapter {
}

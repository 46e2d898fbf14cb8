package com.yandex.mobile.ads.mediation.maticoo;

/**
 * The rewarded adapter that the ads SDK creates by class name.
 */
public final class ZmaticooRewardedAdapter extends MaticooRewardedAdapter {
}

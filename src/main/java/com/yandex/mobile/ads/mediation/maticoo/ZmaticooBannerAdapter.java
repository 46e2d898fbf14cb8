package com.yandex.mobile.ads.mediation.maticoo;

/**
 * The banner adapter that the ads SDK creates by class name.
 */
public final class ZmaticooBannerAdapter extends MaticooBannerAdapter {
}

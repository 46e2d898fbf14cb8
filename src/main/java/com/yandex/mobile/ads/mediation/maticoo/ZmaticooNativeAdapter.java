package com.yandex.mobile.ads.mediation.maticoo;

/**
 * The native adapter that the ads SDK creates by class name.
 */
public final class ZmaticooNativeAdapter extends MaticooNativeAdapter {
}

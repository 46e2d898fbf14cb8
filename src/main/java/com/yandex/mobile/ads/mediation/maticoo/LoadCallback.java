package com.yandex.mobile.ads.mediation.maticoo;

/**
 * Outcome of the SDK initialization that precedes a load. A load callback continues the load on
 * success and reports onLoadFailed; the initialization callback itself receives onFailure.
 */
public interface LoadCallback {
    void onSuccess();

    default void onFailure(int code, String message) {
    }

    default void onLoadFailed(int errorCode, String errorMessage) {
    }
}

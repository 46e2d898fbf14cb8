package com.yandex.mobile.ads.mediation.maticoo;

import com.monetization.ads.mediation.base.MediatedAdRequestError;

/**
 * Turns adapter and SDK failures into mediation errors.
 */
public final class ErrorMapper {
    /**
     * Code of a failure found by the adapter itself (context, parameters or an exception).
     */
    public static final int ADAPTER_ERROR = 1;

    public static MediatedAdRequestError getMediationError(String message) {
        return new MediatedAdRequestError(ADAPTER_ERROR, message != null ? message : "Unknown reason");
    }

    /**
     * A failure reported by the SDK keeps its code and message.
     */
    public MediatedAdRequestError getMediationError(int errorCode, String errorMessage) {
        return new MediatedAdRequestError(errorCode, errorMessage);
    }
}

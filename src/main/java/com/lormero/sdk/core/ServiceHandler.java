/*
 * Handler base that keeps the MobileSdkService it works for. It is built on the calling thread's
 * Looper or on a given one, and its onLevelChanged does nothing unless a subclass overrides it.
 */
package com.lormero.sdk.core;

import android.os.Handler;
import android.os.Looper;

import com.lormero.sdk.MobileSdkService;

public abstract class ServiceHandler extends Handler implements SdkEventListener {
    public final MobileSdkService service;

    public ServiceHandler(MobileSdkService mobileSdkService) {
        // Binds to the calling thread's Looper, so that thread must have one.
        super();
        this.service = mobileSdkService;
    }

    public ServiceHandler(Looper looper, MobileSdkService mobileSdkService) {
        super(looper);
        this.service = mobileSdkService;
    }

    @Override
    public void onLevelChanged(int level) {
    }
}

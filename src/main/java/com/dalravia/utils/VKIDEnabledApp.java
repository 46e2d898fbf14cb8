package com.dalravia.utils;

import android.app.Application;
import android.util.Log;

import com.vk.id.VKID;

// Initializes VK ID at application start; sign-in also tries to init if needed
public class VKIDEnabledApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // Init errors are only logged here; signIn tries to initialize again later.
            VKIDAuthBridge.doInitWithContext(VKID.Companion, this);
        } catch (Exception e) {
            Log.e("BitVkIdAuthBridge_App", "Error during VKID App onCreate: " + e);
        }
    }
}

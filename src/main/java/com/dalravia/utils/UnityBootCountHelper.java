/*
 * Reads the global device boot count through the current Unity activity's content resolver.
 */
package com.dalravia.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class UnityBootCountHelper {

    public static long GetBootCount() {

        Context context = UnityPlayer.currentActivity;

        try {
            int boot_count = Settings.Global.getInt(context.getContentResolver(), Settings.Global.BOOT_COUNT);
            return boot_count;
        } catch (Settings.SettingNotFoundException e) {
            Log.i("UnityBootCountHelper", "Failed to get BOOT_COUNT settings: " + e);
            // Zero doubles as "unknown" when the setting is absent.
            return 0;
        }
    }
}

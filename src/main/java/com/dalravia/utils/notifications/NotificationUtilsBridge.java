/*
 * Registers a notification channel for the current Unity activity, with an optional custom sound
 * from the app's raw resources. CreateNotificationsChannel stops early below Android O. Otherwise
 * it turns the sound name into a resource URI and passes everything to doCreateChannel, which
 * builds the channel and registers it with the NotificationManager.
 */
package com.dalravia.utils.notifications;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

public class NotificationUtilsBridge {
    public static void CreateNotificationsChannel(String id, String name, String description, String soundName) {
        // NotificationChannel exists only from API 26, so this check keeps doCreateChannel from
        // running on older devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            return;
        }
        Activity activity = UnityPlayer.currentActivity;
        doCreateChannel(activity, id, name, description, resolveSoundUri(activity, soundName));
    }



    static @TargetApi(Build.VERSION_CODES.O)
    void doCreateChannel(Context c, String id, String name, String description, Uri soundUri) {
        android.app.NotificationChannel channel = new android.app.NotificationChannel(id, name, android.app.NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(description);
        channel.setShowBadge(true);
        channel.setLockscreenVisibility(android.app.Notification.VISIBILITY_PUBLIC);
        channel.enableVibration(true);
        // When soundUri is null, setSound is not called and the channel keeps its default sound.
        if (soundUri != null) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            channel.setSound(soundUri, audioAttributes);
        }
        NotificationManager nm = (NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE);
        // If no NotificationManager is returned, the channel is not created and no error is
        // reported.
        if (nm != null) nm.createNotificationChannel(channel);
    }

    private static Uri resolveSoundUri(Context c, String soundName) {
        if (soundName == null || soundName.length() <= 0) return null;
        // getIdentifier returns 0 when no raw resource has this name, and this method then returns
        // null, which gives the default sound.
        int soundId = c.getResources().getIdentifier(soundName, "raw", c.getPackageName());
        if (soundId != 0) {
            return Uri.parse("android.resource://" + c.getPackageName() + "/" + soundId);
        }
        return null;
    }
}

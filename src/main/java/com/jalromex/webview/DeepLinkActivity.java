/*
 * Receives a deep link, forwards its data URI to the running WebViewActivity as an ACTION_VIEW
 * intent, and finishes at once so it never stays on screen. The forwarded intent reaches
 * WebViewActivity's onNewIntent, which passes the URI on to Unity. If no WebViewActivity instance
 * is registered, the link is only logged and dropped.
 */
package com.jalromex.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class DeepLinkActivity extends Activity {

    private static final String TAG = "DeepLinkActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getDataString();
            Log.d(TAG, "Deep link received: " + url);

            try {
                Log.d(TAG, "Launching deeplink: " + url);
                // Set in WebViewActivity.onCreate and cleared in its onDestroy, so null means no
                // live WebView screen to receive the link.
                Activity wvActivity = WebViewActivity.getActivity();
                if (wvActivity != null) {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    viewIntent.setClass(wvActivity, WebViewActivity.class);
                    // These flags ask for the existing WebViewActivity to be brought forward and
                    // reused, not stacked again.
                    viewIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                            | Intent.FLAG_ACTIVITY_NEW_TASK);

                    wvActivity.startActivity(viewIntent);

                    Log.d(TAG, "Deeplink intent sent successfully");
                } else {
                    Log.w(TAG, "WebViewActivity is already destroyed, deep link arrived too late: " + url);
                }

            } catch (Exception e) {
                Log.e(TAG, "Failed to send deeplink", e);
            }
        }

        // Runs on every path, including a null intent or a caught failure, so this activity leaves
        // nothing behind.
        finish();
    }

    /**
     * Restarts Unity's current activity class with SINGLE_TOP and CLEAR_TOP, which removes
     * activities above an existing instance and delivers the intent to that instance instead of
     * creating a new one; errors are logged, not thrown.
     */
    private void forceCloseCustomTab() {
        try {
            Activity activity = UnityPlayer.currentActivity;
            if (activity != null) {
                Log.d(TAG, "Bringing Unity activity to front");

                Intent bringToFront = new Intent(activity, activity.getClass());
                bringToFront.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(bringToFront);
            } else {
                Log.d(TAG, "Unity activity is null, can't bring to front");
            }
        } catch (Exception e) {
            Log.e(TAG, "Error bringing Unity activity to front", e);
        }

        try {
            Log.d(TAG, "Sent close intents to force close Custom Tab");
        } catch (Exception e) {
            Log.e(TAG, "Error forcing Custom Tab to close", e);
        }
    }
}

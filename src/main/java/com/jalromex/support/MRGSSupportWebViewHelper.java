/*
 * Watches the application's activities, and when the one whose class name equals
 * MRGS_SUPPORT_ACTIVITY is created or resumed, finds the first WebView in its view tree. It wraps
 * that WebView's current client in ExternalLinkClient. The wrapper forwards page start, finish and
 * error callbacks to the wrapped client, or to WebViewClient defaults when there is none. It
 * decides navigation itself first: links it sends out become Intents started from the support
 * activity. sInjected, shared by every injection attempt, keeps each WebView wrapped at most once.
 */
package com.jalromex.support;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Opens market://, intent:// and links to other hosts from the MyGames support
 * WebView in an external app.
 *
 * Usage: Call MRGSSupportWebViewHelper.init() early in the app.
 */
public class MRGSSupportWebViewHelper {

    /**
     * Compared against the runtime class name, so the support activity class is never referenced
     * directly.
     */
    private static final String MRGS_SUPPORT_ACTIVITY =
        "games.my.mrgs.support.internal.ui.support.MyGamesSupportActivity";

    /**
     * Weak keys let discarded WebViews be collected. Membership marks a WebView as already
     * wrapped; without it, each resume would wrap the wrapper again and nest the delegates.
     */
    private static final Set<WebView> sInjected =
        Collections.newSetFromMap(new WeakHashMap<WebView, Boolean>());

    /**
     * Registers activity lifecycle callbacks to detect when the MyGames support
     * activity appears. Once detected, injects our wrapping WebViewClient into
     * its WebView.
     */
    public static void init() {
        // Needs UnityPlayer.currentActivity to be set. The callbacks are registered on the
        // Application, so they see activities started afterwards; calling init twice adds two
        // callbacks, but sInjected still limits wrapping to once per WebView.
        UnityPlayer.currentActivity.getApplication().registerActivityLifecycleCallbacks(
            new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityCreated(Activity a, Bundle b) { tryInject(a); }
                // Resume gives another attempt when no WebView was found at creation.
                @Override public void onActivityResumed(Activity a) { tryInject(a); }
                @Override public void onActivityDestroyed(Activity a) {}
                @Override public void onActivityPaused(Activity a) {}
                @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
                @Override public void onActivityStarted(Activity a) {}
                @Override public void onActivityStopped(Activity a) {}
            }
        );
    }

    private static void tryInject(final Activity activity) {
        if (!MRGS_SUPPORT_ACTIVITY.equals(activity.getClass().getName())) return;

        // View lookup and client changes run on the UI thread; when already on it, runOnUiThread
        // runs the task at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebView wv = findWebView(activity.getWindow().getDecorView());
                if (wv == null || sInjected.contains(wv)) return;

                // Marked before wrapping, so if anything below throws, this WebView is not tried
                // again.
                sInjected.add(wv);

                // Stays null when nothing is loaded yet; ExternalLinkClient then takes the host
                // from the first page start or http(s) link.
                String supportHost = null;
                String url = wv.getUrl();
                if (url != null) {
                    supportHost = Uri.parse(url).getHost();
                }
                // Read before setWebViewClient replaces it; null when it cannot be found.
                WebViewClient existing = getExistingClient(wv);
                wv.setWebViewClient(new ExternalLinkClient(activity, existing, supportHost));
            }
        });
    }

    /**
     * Depth-first, children in index order; only the first WebView found is returned, so only that
     * one gets wrapped.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                WebView found = findWebView(vg.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Gets the WebViewClient already set by MRGS SDK.
     */
    private static WebViewClient getExistingClient(WebView wv) {
        // WebView.getWebViewClient exists from API 26 (O).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return wv.getWebViewClient();
        }

        // Older versions: look the client up in the WebView provider's fields
        try {
            // Each listed field name is tried on the provider's class, and the first that holds a
            // WebViewClient is returned. A missing name moves on to the next one, and any other
            // exception, such as no mProvider field, ends in null.
            Field providerField = WebView.class.getDeclaredField("mProvider");
            providerField.setAccessible(true);
            Object provider = providerField.get(wv);

            String[] fieldNames = { "mContentsClient", "mClient", "mWebViewClient" };
            for (int i = 0; i < fieldNames.length; i++) {
                try {
                    Field f = provider.getClass().getDeclaredField(fieldNames[i]);
                    f.setAccessible(true);
                    Object client = f.get(provider);
                    if (client instanceof WebViewClient) return (WebViewClient) client;
                } catch (NoSuchFieldException ignored) {}
            }
        } catch (Exception e) {
        }
        return null;
    }

    private static class ExternalLinkClient extends WebViewClient {
        private final Activity mActivity;
        private final WebViewClient mDelegate;
        /**
         * Not final, because an unknown host is filled in later from the first page or link.
         */
        private String mSupportHost;

        ExternalLinkClient(Activity activity, WebViewClient delegate, String supportHost) {
            mActivity = activity;
            mDelegate = delegate;
            mSupportHost = supportHost;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only the first host is kept; later pages on other hosts do not change it.
            if (mSupportHost == null && url != null) {
                String host = Uri.parse(url).getHost();
                if (host != null) mSupportHost = host;
            }
            if (mDelegate != null) {
                mDelegate.onPageStarted(view, url, favicon);
            } else {
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mDelegate != null) {
                mDelegate.onPageFinished(view, url);
            } else {
                super.onPageFinished(view, url);
            }
        }

        /**
         * Older API levels call this int-code form and newer ones the WebResourceRequest form, so
         * both are forwarded.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (mDelegate != null) {
                mDelegate.onReceivedError(view, errorCode, description, failingUrl);
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (mDelegate != null) {
                mDelegate.onReceivedError(view, request, error);
            } else {
                super.onReceivedError(view, request, error);
            }
        }

        /**
         * API 24 and later call this form, older levels the String form below; both check
         * openedExternally first.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (openedExternally(request.getUrl())) return true;
            // Without a delegate, false lets the WebView load the URL itself.
            return mDelegate != null && mDelegate.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (openedExternally(Uri.parse(url))) return true;
            return mDelegate != null && mDelegate.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Schemes compare case-sensitively and exactly. With support host A, an https link to host
         * A returns false, an https link to host B opens outside and returns true, any market or
         * intent link opens outside, and any other scheme returns false.
         */
        private boolean openedExternally(Uri uri) {
            String scheme = uri.getScheme();

            if (scheme == null) return false;

            if ("market".equals(scheme) || "intent".equals(scheme)) {
                openExternal(uri);
                return true;
            }

            if ("http".equals(scheme) || "https".equals(scheme)) {
                String host = uri.getHost();
                
                // With no host known yet, the first http(s) link's host becomes the support host,
                // so that link stays in the WebView.
                if (mSupportHost == null && host != null) {
                    mSupportHost = host;
                }
                // Hosts must match exactly, so a subdomain of the support host counts as a
                // different host.
                if (host != null && mSupportHost != null && !host.equals(mSupportHost)) {
                    openExternal(uri);
                    return true;
                }
            }

            // false leaves the URL to the SDK client, or else the WebView loads it itself.
            return false;
        }

        private void openExternal(Uri uri) {
            try {
                Intent intent;
                // An intent URI is parsed into an Intent and limited to browsable targets.
                // Clearing the component and selector makes the system resolve it by action, data
                // and category alone.
                if ("intent".equals(uri.getScheme())) {
                    intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                }
                // Starts the target in a separate task from the support activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Failures to parse or start are caught, and openedExternally still returns true,
                // so the WebView does not load the link either.
                mActivity.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }
}

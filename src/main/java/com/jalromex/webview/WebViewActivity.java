/*
 * Hosts a full-screen WebView opened from Unity with a URL extra. It records a per-page journey of
 * visits with load progress and durations, and polls each finished page for payment form markers.
 * When the activity is destroyed it reports all of this as JSON through a static callback.
 * onPageStarted, onPageFinished and onProgressChanged feed the visit methods, and recordVisitStart
 * must create currentVisit before progress or finish updates take effect. The static instance lets
 * DeepLinkActivity route links back here, and handleDeepLinkIntent forwards any intent data URI to
 * Unity.
 */
package com.jalromex.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity {
    private static final String TAG = "WebViewActivity";
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Cleared in onDestroy only if it still points at this object, so a newer instance created
     * before the old one is destroyed stays registered.
     */
    private static WebViewActivity instance;
    /**
     * Set in onDestroy before the WebView is destroyed; delayed widget checks read it to avoid
     * touching the destroyed view.
     */
    private boolean isDestroyed = false;

    /**
     * Becomes true only after a non-http(s) URL has been handed to another app without an
     * exception.
     */
    private boolean isPaymentAttempted = false;
    /**
     * Sent as webViewUrl: onBackPressed sets "back_button", but onDestroy replaces it with the
     * current page URL whenever that is non-empty, so the marker survives only when the WebView
     * has no URL.
     */
    private String closeWebViewMessage;

    public static void openUrl(Activity unityActivity, String url) {
        if (unityActivity == null) {
            Log.e(TAG, "Can't openUrl: activity is null; url " + url);
            return;
        }

        Intent intent = new Intent(unityActivity, WebViewActivity.class);
        intent.putExtra("url", url);
        unityActivity.startActivity(intent);
    }

    public static Activity getActivity() {
        return instance;
    }

    public interface WebViewCallback {
        void onWebViewClosed(String resultJson);
    }

    /**
     * Static, so it outlives each activity instance; it must be set before onDestroy to receive
     * the result.
     */
    private static WebViewCallback unityCallback;

    public static void setCallback(WebViewCallback callback) {
        unityCallback = callback;
    }

    /**
     * One object per distinct page start, in order; currentVisit is the last element and is
     * changed in place, so the array always holds its latest values.
     */
    private final JSONArray journey = new JSONArray();
    private JSONObject currentVisit;
    private long currentVisitLoadStartMs;
    private long openTimeMs;

    private boolean widgetLoaded;
    /**
     * 0 both when the immediate check found the form and when none did; widgetLoaded tells these
     * cases apart.
     */
    private int widgetLoadTimeBucketSeconds;
    /**
     * Delays in seconds for re-checks after each page finish, so checks run at 0, 1, 2, 4, 8, 16,
     * 32 and 64 seconds.
     */
    private static final int[] WIDGET_CHECK_BUCKETS = { 1, 2, 4, 8, 16, 32, 64 };

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first; only with no history does the activity close.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        closeWebViewMessage = "back_button";
        super.onBackPressed();
    }

    public class PaymentResult {
        public boolean isPaymentAttempted;
        public String webViewUrl;
        public JSONArray journey;
        public boolean widgetLoaded;
        public int widgetLoadTimeBucketSeconds;

        public PaymentResult(boolean isPaymentAttempted, String webViewUrl, JSONArray journey,
                             boolean widgetLoaded, int widgetLoadTimeBucketSeconds) {
            this.isPaymentAttempted = isPaymentAttempted;
            this.webViewUrl = webViewUrl;
            this.journey = journey;
            this.widgetLoaded = widgetLoaded;
            this.widgetLoadTimeBucketSeconds = widgetLoadTimeBucketSeconds;
        }

        public String toJson() {
            try {
                JSONObject json = new JSONObject();
                json.put("isPaymentAttempted", isPaymentAttempted);
                json.put("webViewUrl", webViewUrl != null ? webViewUrl : "");
                json.put("journey", journey != null ? journey : new JSONArray());
                json.put("widgetLoaded", widgetLoaded);
                json.put("widgetLoadTimeBucketSeconds", widgetLoadTimeBucketSeconds);
                return json.toString();
            } catch (JSONException e) {
                Log.e(TAG, "PaymentResult.toJson failed", e);
                return "{}";
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        Log.d(TAG, "WebViewActivity onCreate - instance = " + instance);

        // Настраиваем цвет статус бара
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#FF001223"));

        RelativeLayout root = new RelativeLayout(this);
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        webView = new WebView(this);
        webView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Pads the WebView by the system window insets so content stays clear of the system bars,
        // and returns the insets unconsumed.
        webView.setOnApplyWindowInsetsListener((view, insets) -> {
            view.setPadding(
                    insets.getSystemWindowInsetLeft(),
                    insets.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight(),
                    insets.getSystemWindowInsetBottom());
            return insets;
        });

        // Спиннер загрузки
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(params);

        root.addView(webView);
        root.addView(progressBar);
        setContentView(root);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        // Поддержка зума
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "Page finished with url: " + url);
                super.onPageFinished(view, url);
                // Closes the visit timing first, then starts widget polling for the page that just
                // finished.
                markCurrentVisitFinished();
                progressBar.setVisibility(View.GONE);
                checkWidgetLoaded(view);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Called for each navigation; a start for the same URL as the current visit is
                // folded into it.
                recordVisitStart(url);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();

                Log.d(TAG, "Trying to handle unknown URL: " + url);

                // Returning false lets the WebView load web URLs itself, so they pass through
                // onPageStarted and join the journey.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    Log.d(TAG, "URL default loading: " + url);
                    return false;
                }

                if (url.startsWith("m2alyona-yk-result://")) {
                    Log.d(TAG, "Deep link to DRM app detected, closing WebView");
                    finish();
                    return true;
                }

                try {
                    Log.d(TAG, "Unknown deeplink detected, trying to handle it with intent...; Url: " + url);
                    // "intent:" URIs are parsed into full intents; any other scheme becomes
                    // ACTION_VIEW on the raw URI.
                    Intent intent = url.startsWith("intent:")
                            ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                            : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // BROWSABLE plus a cleared component and selector limit the launch to
                    // activities that accept browsable links, not a component named inside the
                    // URI.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    view.getContext().startActivity(intent);
                    isPaymentAttempted = true;

                    return true;
                } catch (ActivityNotFoundException | URISyntaxException e) {
                    Log.d(TAG, "No suited application for url found! Url: " + url);
                    Toast.makeText(view.getContext(), "Нет приложения для открытия ссылки", Toast.LENGTH_SHORT)
                            .show();
                    // Returning true keeps the current page instead of loading the URL.
                    return true;
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                updateCurrentVisitProgress(newProgress);
            }
        });

        openTimeMs = SystemClock.elapsedRealtime();
        widgetLoaded = false;
        widgetLoadTimeBucketSeconds = 0;

        String url = getIntent().getStringExtra("url");
        // With no URL the activity finishes; handleDeepLinkIntent below still runs, and onDestroy
        // reports whatever state exists.
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        } else {
            Log.e(TAG, "No URL provided");
            finish();
        }

        handleDeepLinkIntent(getIntent());
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "WebView onResume");
        super.onResume();
        // Keeps the WebView's own pause state in step with the activity.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "WebView onPause");
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent triggered");

        // A link sent by DeepLinkActivity to the existing instance arrives here instead of in
        // onCreate.
        handleDeepLinkIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            String url = webView.getUrl();
            Log.d(TAG, "Url on destroy: " + url);
            if (url != null && !url.isEmpty()) {
                closeWebViewMessage = url;
            }

            // Records the still-running visit's duration up to now; finished visits are left
            // unchanged.
            updateCurrentVisitDuration(SystemClock.elapsedRealtime());

            // Set before destroy so pending delayed checks return early.
            isDestroyed = true;
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }

        if (unityCallback != null) {
            PaymentResult paymentResult = new PaymentResult(
                    isPaymentAttempted,
                    closeWebViewMessage,
                    journey,
                    widgetLoaded,
                    widgetLoadTimeBucketSeconds);
            unityCallback.onWebViewClosed(paymentResult.toJson());
        }

        Log.d(TAG, "WebViewActivity onDestroy - instance = null");
        if (instance == this) {
            instance = null;
        }
    }

    private void checkWidgetLoaded(WebView view) {
        if (widgetLoaded) {
            return;
        }

        // Checks once at once, then schedules one check per bucket; each page finish schedules a
        // fresh set, but once any check succeeds the rest return early.
        evaluateWidgetLoadedJS(view, 0);

        for (int bucket : WIDGET_CHECK_BUCKETS) {
            view.postDelayed(() -> evaluateWidgetLoadedJS(view, bucket), bucket * 1000L);
        }
    }

    private void evaluateWidgetLoadedJS(WebView view, int bucketSeconds) {
        if (widgetLoaded || view == null || isDestroyed) {
            return;
        }

        // Returns true if any element has one of the listed data-qa values; evaluateJavascript
        // hands back the string "true" or "false".
        final String js = "(function(){"
                + "var m=['payment-form-island','payment-options-list','bound-card-form','payment-form'];"
                + "for(var i=0;i<m.length;i++){if(document.querySelector('[data-qa=\"'+m[i]+'\"]'))return true;}"
                + "return false;"
                + "})()";

        view.evaluateJavascript(js, result -> {
            // The result arrives asynchronously, so widgetLoaded is checked again; if the 2 s and
            // 4 s checks both succeed and report in order, the bucket stays 2.
            if (result != null && Boolean.parseBoolean(result) && !widgetLoaded) {
                widgetLoaded = true;
                widgetLoadTimeBucketSeconds = bucketSeconds;
                Log.d(TAG, "Yookassa widget loaded detected (bucket=" + bucketSeconds + "s)");
            }
        });
    }

    private void recordVisitStart(String url) {
        if (url == null) {
            url = "";
        }

        // A repeated start for the current URL adds no entry and keeps its timing.
        if (currentVisit != null && url.equals(currentVisit.optString("url", ""))) {
            return;
        }

        long now = SystemClock.elapsedRealtime();
        // Closes out the previous visit's duration before switching to the new one.
        updateCurrentVisitDuration(now);

        try {
            JSONObject visit = new JSONObject();
            visit.put("url", url);
            // Example: opened at 10,000 ms and the page starts at 12,500 ms, giving 2.5.
            visit.put("startOffsetSeconds", (now - openTimeMs) / 1000.0);
            visit.put("loadDurationSeconds", 0.0);
            visit.put("loadFinished", false);
            visit.put("loadProgress", 0.0);

            journey.put(visit);
            currentVisit = visit;
            currentVisitLoadStartMs = now;
        } catch (JSONException e) {
            Log.e(TAG, "recordVisitStart failed", e);
        }
    }

    private void updateCurrentVisitProgress(int progress) {
        // Progress after onPageFinished is ignored, so a late event can't lower loadProgress from
        // 1.0.
        if (currentVisit == null || currentVisit.optBoolean("loadFinished", false)) {
            return;
        }

        try {
            // Maps 0–100 to 0–1; for example, 45 becomes 0.45.
            currentVisit.put("loadProgress", progress / 100.0);
            updateCurrentVisitDuration(SystemClock.elapsedRealtime());
        } catch (JSONException e) {
            Log.e(TAG, "updateCurrentVisitProgress failed", e);
        }
    }

    private void markCurrentVisitFinished() {
        if (currentVisit == null) {
            return;
        }

        try {
            long now = SystemClock.elapsedRealtime();
            // Final duration from visit start; later updates skip it because loadFinished is now
            // true.
            currentVisit.put("loadDurationSeconds", (now - currentVisitLoadStartMs) / 1000.0);
            currentVisit.put("loadFinished", true);
            currentVisit.put("loadProgress", 1.0);
        } catch (JSONException e) {
            Log.e(TAG, "markCurrentVisitFinished failed", e);
        }
    }

    private void updateCurrentVisitDuration(long now) {
        if (currentVisit == null || currentVisit.optBoolean("loadFinished", false)) {
            return;
        }

        try {
            currentVisit.put("loadDurationSeconds", (now - currentVisitLoadStartMs) / 1000.0);
        } catch (JSONException e) {
            Log.e(TAG, "updateCurrentVisitDuration failed", e);
        }
    }

    private void handleDeepLinkIntent(Intent intent) {
        // Any data URI, not only deep links, goes to Unity's "WebViewBridge" object; the launch
        // intent from openUrl carries its URL as an extra, so it sends nothing.
        Uri deepLinkData = intent.getData();
        if (deepLinkData != null) {
            String uri = deepLinkData.toString();
            Log.d(TAG, "DeepLink received: " + uri);
            UnityPlayer.UnitySendMessage("WebViewBridge", "OnDeepLink", uri);
        }
    }
}

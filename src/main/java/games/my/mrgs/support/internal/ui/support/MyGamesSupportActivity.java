/*
 * start puts the widget config and the caller's callback into the intent. onCreate reads them
 * back, applies fullscreen if asked, sets up the WebView with JavaScript and DOM storage, and has
 * MyGamesSupportWidgetPresenter.create wire the presenter, passing the project id, config, device
 * and credentials. The presenter drives this view through setPresenter, setCallback, loadUrl and
 * onError, which share the presenter, callback and error fields. onDestroy reports the last error
 * only when the activity is really finishing.
 */
package games.my.mrgs.support.internal.ui.support;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import app.support.CredentialsAggregator;

import application.AuthStorage;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.support.MRGSMyGamesSupport;
import games.my.mrgs.support.MRGSMyGamesSupportWidgetConfig;
import com.dalravia.utils.R;
import games.my.mrgs.support.internal.MyGamesSupportDelegate;
import games.my.mrgs.support.internal.ui.support.v2.MyGamesSupportWidgetPresenter;
import games.my.mrgs.support.internal.ui.support.v2.SupportPresenter;
import games.my.mrgs.support.internal.ui.support.v2.SupportView;

import supportrequest.RequestFactory;

/**
 * The support widget: a WebView that MyGamesSupportWidgetPresenter signs in and points at the
 * configured page. When it closes, the caller's UiCallbackProxy gets the error that closed it, or
 * null.
 */
public final class MyGamesSupportActivity extends Activity implements SupportView {
    /**
     * Both keys name extras of the same intent; onCreate reads them back under these keys.
     */
    private static final String EXTRA_CONFIG = "games.my.mrgs.support.config";
    private static final String EXTRA_CALLBACK = "games.my.mrgs.support.callback";

    private SupportPresenter presenter;
    private ResultReceiver callback;
    private WebView webView;
    /**
     * Null until onError runs. Each call overwrites it, so only the latest error is sent.
     */
    private String error;

    /**
     * The config and the callback both travel as Parcelable extras. The callback is read back as a
     * ResultReceiver.
     */
    public static void start(@NonNull Activity activity,
                             @NonNull MRGSMyGamesSupportWidgetConfig config,
                             @NonNull UiCallbackProxy callback) {
        Intent intent = new Intent(activity, MyGamesSupportActivity.class);
        intent.putExtra(EXTRA_CONFIG, config);
        intent.putExtra(EXTRA_CALLBACK, callback);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A config carrying isFullscreen gets FLAG_FULLSCREEN before the layout is set.
        MRGSMyGamesSupportWidgetConfig config = getIntent().getParcelableExtra(EXTRA_CONFIG);
        if (config.isFullscreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.support_activity);
        webView = findViewById(R.id.support_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        MyGamesSupportDelegate support = (MyGamesSupportDelegate) MRGSMyGamesSupport.getInstance();
        // presenter and callback are only assigned through setPresenter and setCallback. The
        // presenter.start() below relies on this call having set the presenter.
        MyGamesSupportWidgetPresenter.create(this,
                support.getImplConfig(),
                new RequestFactory(AuthStorage.getInstance().getProjectId(), config),
                config,
                MRGSDevice.getInstance(),
                CredentialsAggregator.create(),
                (ResultReceiver) getIntent().getParcelableExtra(EXTRA_CALLBACK));
        presenter.start();
    }

    @Override
    public void setPresenter(SupportPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setCallback(ResultReceiver callback) {
        this.callback = callback;
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onError(String error) {
        this.error = error;
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's page history; only at its first page does it
        // close the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching before webView.destroy lets the presenter go before the view it loads into is
        // torn down.
        presenter.detach();
        // A destroy that is only a recreation, such as a configuration change, is not finishing,
        // so no result is sent then. A callback that was never set gets nothing.
        if (isFinishing() && callback != null) {
            Bundle result = new Bundle();
            result.putString(UiCallbackProxy.KEY_ERROR, error);
            // The result code is UNKNOWN_ERROR in every case; only the bundle's error string,
            // possibly null, differs between outcomes.
            callback.send(MRGSMyGamesSupport.UNKNOWN_ERROR, result);
        }
        webView.destroy();
        super.onDestroy();
    }
}

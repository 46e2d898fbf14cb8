/*
 * Loads each emitted URL string into the web view of the owning fragment's binding. The binding
 * must be set before any value is emitted, otherwise the shared BINDING_NOT_INITIALIZED error is
 * thrown and nothing is loaded.
 */
package npi.spay;

import androidx.viewbinding.ViewBinding;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

public final class WebViewUrlLoader implements kotlinx.coroutines.flow.FlowCollector {

    public final WebViewFragment fragment;

    public WebViewUrlLoader(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object value, Continuation completion) {
        String url = (String) value;

        BaseFragment fragment = this.fragment;
        int i = WebViewFragment.flag;

        ViewBinding webViewBinding = fragment.binding;
        if (webViewBinding == null) {
            throw ErrorConstants.BINDING_NOT_INITIALIZED;
        }

        // Navigate the WebView to the emitted URL
        ((WebViewBinding) webViewBinding).webView.loadUrl(url);

        return Unit.INSTANCE;
    }
}

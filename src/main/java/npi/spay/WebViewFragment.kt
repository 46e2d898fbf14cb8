/*
 * Shows one page in a WebView that the fragment creates itself: newInstance stores the URL in the
 * arguments, the WebView becomes the binding's root, and onViewCreated passes the URL to a
 * WebViewUrlLoader.
 */
package npi.spay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.flow.flowOf
import spay.checkout.collectWhileStarted

/** Shows a bank page (its URL comes in the arguments) inside the SDK. */
class WebViewFragment : BaseFragment() {
    /**
     * Setting a WebViewClient keeps followed links inside this view instead of handing them to a
     * browser.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        WebViewBinding(WebView(inflater.context).apply { webViewClient = WebViewClient() })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        collectWhileStarted(flowOf(requireArguments().getString(ARG_URL)), WebViewUrlLoader(this))
    }

    companion object {
        private const val ARG_URL = "url"

        fun newInstance(url: String) = WebViewFragment().apply { arguments = bundleOf(ARG_URL to url) }
    }
}

class WebViewBinding(@JvmField val webView: WebView) : ViewBinding {
    override fun getRoot() = webView
}

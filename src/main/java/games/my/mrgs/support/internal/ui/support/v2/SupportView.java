package games.my.mrgs.support.internal.ui.support.v2;

import android.os.ResultReceiver;

/**
 * The support screen as its presenter drives it.
 */
public interface SupportView {
    void setPresenter(SupportPresenter presenter);

    void setCallback(ResultReceiver callback);

    void loadUrl(String url);

    void onError(String error);

    void finish();
}

package games.my.mrgs.support.internal.ui.support;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import androidx.annotation.Nullable;

import games.my.mrgs.MRGSError;
import games.my.mrgs.support.internal.common.MRGSSupportError;

/**
 * Carries the support screen's outcome back to its caller, on the main thread: onFailure with
 * the error that closed the screen, or with null when the user closed it.
 */
public abstract class UiCallbackProxy extends ResultReceiver {
    static final String KEY_ERROR = "error";

    public UiCallbackProxy() {
        super(new Handler(Looper.getMainLooper()));
    }

    public abstract void onFailure(@Nullable MRGSError error);

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        String message = resultData == null ? null : resultData.getString(KEY_ERROR);
        onFailure(message == null ? null : MRGSSupportError.createError(resultCode, message));
    }
}

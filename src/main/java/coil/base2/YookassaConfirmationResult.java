/*
 * Carries a confirmation outcome: the Android result code plus an error code, description and
 * failing URL. The constructor sets these to -1, "" and "", so unset fields read as those
 * defaults. The setters overwrite them, and onConfirmationResult calls them only for extras
 * present on a non-OK result.
 */
package coil.base2;

import androidx.annotation.NonNull;

public class YookassaConfirmationResult {

    private int _resultCode;
    private int _errorCode;
    private String _errorDescription;
    private String _errorFailingUrl;

    public YookassaConfirmationResult(int resultCode) {
        _resultCode = resultCode;
        _errorCode = -1;
        _errorDescription = "";
        _errorFailingUrl = "";
    }

    public int getErrorCode() {
        return _errorCode;
    }

    public String getErrorDescription() {
        return _errorDescription;
    }

    public String getErrorFailingUrl() {
        return _errorFailingUrl;
    }

    public int getResultCode() {
        return _resultCode;
    }

    public void setErrorCode(int errorCode) {
        _errorCode = errorCode;
    }

    public void setErrorDescription(@NonNull String errorDescription) {
        _errorDescription = errorDescription;
    }

    public void setErrorFailingUrl(@NonNull String failingUrl) {
        _errorFailingUrl = failingUrl;
    }
}

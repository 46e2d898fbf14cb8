/*
 * Carries a tokenization outcome: the Android result code plus token and payment type strings.
 * Both strings start empty and are replaced through the setters, which onTokenizationResult calls
 * on an OK result with data.
 */
package coil.base2;

import androidx.annotation.NonNull;

public class YookassaTokenizationResult {

    private int _resultCode;
    private String _token;
    private String _paymentType;

    public YookassaTokenizationResult(int resultCode) {
        _resultCode = resultCode;
        _token = "";
        _paymentType = "";
    }

    public String getPaymentType() {
        return _paymentType;
    }

    public int getResultCode() {
        return _resultCode;
    }

    public String getToken() {
        return _token;
    }

    public void setPaymentType(@NonNull String paymentType) {
        _paymentType = paymentType;
    }

    public void setToken(@NonNull String token) {
        _token = token;
    }
}

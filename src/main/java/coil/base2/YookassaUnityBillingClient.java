/*
 * Starts payment screens for the Unity game and passes their results back to it. tokenize and
 * confirm build the checkout library's intent from the request, put it as an extra on an intent
 * for YookassaBillingClientProxyActivity, and start that from Unity's current activity. Results
 * come back through onTokenizationResult and onConfirmationResult, which forward them to the
 * listener set last. One lazily created instance, guarded by the class lock, holds that listener.
 */
package coil.base2;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.unity3d.player.UnityPlayer;

import ru.evtatia.sdk.kassa.payments.checkout.CheckoutActivity;
import ru.evtatia.sdk.kassa.payments.checkoutParameters.Amount;

/**
 * Клиент оплаты для игры: открывает экран оплаты через YookassaBillingClientProxyActivity и
 * возвращает результат игре через Listener.
 */
public class YookassaUnityBillingClient {

    private static final String TAG = "YookassaBillingClient";
    private static YookassaUnityBillingClient _instance;

    /**
     * Implemented on the game's side; each result reaches it once.
     */
    public interface Listener {
        void onTokenizationResult(YookassaTokenizationResult result);

        void onConfirmationResult(YookassaConfirmationResult result);
    }

    /**
     * Results that arrive while no listener is set are dropped, not queued.
     */
    private Listener _listener;

    public static synchronized YookassaUnityBillingClient getInstance() {
        if (_instance == null) {
            _instance = new YookassaUnityBillingClient();
        }
        return _instance;
    }

    public void setListener(Listener listener) {
        _listener = listener;
    }

    /* Токенизация: экран оплаты с суммой, товаром и способами оплаты из запроса */
    public void tokenize(@NonNull YookassaTokenizationRequest request) {
        Activity activity = UnityPlayer.currentActivity;
        // With no current activity there is nothing to start the screen from, so the request is
        // only logged and the game hears nothing back.
        if (activity == null) {
            Log.e(TAG, "Can't tokenize: activity is null");
            return;
        }
        Amount amount = new Amount(request.getProductPrice(), request.getProductCurrency());
        Intent tokenizeIntent = CheckoutActivity.createTokenizeIntent(activity, amount, request.getProductTitle(),
                request.getProductSubtitle(), request.getPaymentMethods(), request.getSavePaymentMethod(),
                request.getCustomerId());
        // The checkout intent travels as an extra of the proxy's intent under the key
        // tokenizeIntent; confirm uses confirmIntent.
        activity.startActivity(new Intent(activity, YookassaBillingClientProxyActivity.class)
                .putExtra("tokenizeIntent", tokenizeIntent));
    }

    /* Подтверждение платежа по адресу подтверждения */
    public void confirm(@NonNull YookassaConfirmationRequest request) {
        Activity activity = UnityPlayer.currentActivity;
        if (activity == null) {
            Log.e(TAG, "Can't confirm: activity is null");
            return;
        }
        // Unlike tokenize, confirmation takes no amount, only the confirmation URL and the payment
        // method.
        Intent confirmIntent = CheckoutActivity.createConfirmIntent(activity, request.getConfirmationUrl(),
                request.getPaymentMethod());
        activity.startActivity(new Intent(activity, YookassaBillingClientProxyActivity.class)
                .putExtra("confirmIntent", confirmIntent));
    }

    public void onTokenizationResult(YookassaTokenizationResult result) {
        if (_listener != null) {
            _listener.onTokenizationResult(result);
        }
    }

    public void onConfirmationResult(YookassaConfirmationResult result) {
        if (_listener != null) {
            _listener.onConfirmationResult(result);
        }
    }
}

/*
 * Relays a tokenization or confirmation screen and passes its outcome to the shared client from
 * YookassaUnityBillingClient.getInstance(). onCreate reads a nested Intent from the
 * "tokenizeIntent" or "confirmIntent" extra of its own launch Intent and starts it for a result
 * under that flow's request code. onActivityResult routes by that code to onTokenizationResult or
 * onConfirmationResult. Each wraps the outcome in a result object and hands it to the client,
 * after which the activity finishes.
 */
package coil.base2;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentMethodType;

public class YookassaBillingClientProxyActivity extends AppCompatActivity {

    /**
     * The two request codes only need to differ, since onActivityResult tells the flows apart by
     * them alone.
     */
    private static final int CONFIRM_REQUEST_CODE = 200600;
    private static final String EXTRA_CONFIRMATION_ERROR_CODE = "ru.evtatia.sdk.kassa.payments.extra.ERROR_CODE";
    private static final String EXTRA_CONFIRMATION_ERROR_DESCRIPTION = "ru.evtatia.sdk.kassa.payments.extra.ERROR_DESCRIPTION";
    private static final String EXTRA_CONFIRMATION_ERROR_FAILING_URL = "ru.evtatia.sdk.kassa.payments.extra.ERROR_FAILING_URL";
    private static final String EXTRA_TOKENIZATION_PAYMENT_METHOD_TYPE = "ru.evtatia.sdk.kassa.payments.extra.PAYMENT_METHOD_TYPE";
    private static final String EXTRA_TOKENIZATION_TOKEN = "ru.evtatia.sdk.kassa.payments.extra.PAYMENT_TOKEN";
    private static final int TOKENIZE_REQUEST_CODE = 100500;
    /**
     * Set in onCreate; both result handlers skip delivery when it is null.
     */
    YookassaUnityBillingClient _client;

    @Nullable
    private Intent getIntentExtra(@NonNull String key, @NonNull Intent fromIntent) {
        // API 33 (TIRAMISU) and later use the typed getParcelableExtra, older levels the untyped
        // one; either returns null when the extra is absent.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? fromIntent.getParcelableExtra(key, Intent.class)
                : fromIntent.getParcelableExtra(key);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code is ignored and the activity stays open.
        if (requestCode == TOKENIZE_REQUEST_CODE) {
            onTokenizationResult(resultCode, data);
            // finish() runs after the client has been notified, so the activity closes only once
            // the result is delivered.
            finish();
        } else if (requestCode == CONFIRM_REQUEST_CODE) {
            onConfirmationResult(resultCode, data);
            finish();
        }
    }

    public void onConfirmationResult(int resultCode, @Nullable Intent data) {
        // The result starts with error code -1 and an empty description and URL. A non-OK result
        // with data overwrites only the fields whose extras are present: for example, a cancelled
        // result carrying just error code 5 yields code 5, with the description and URL still
        // empty.
        YookassaConfirmationResult result = new YookassaConfirmationResult(resultCode);

        if (resultCode != Activity.RESULT_OK) {
            if (data != null) {
                if (data.hasExtra(EXTRA_CONFIRMATION_ERROR_CODE)) {
                    result.setErrorCode(data.getIntExtra(EXTRA_CONFIRMATION_ERROR_CODE, -1));
                }
                if (data.hasExtra(EXTRA_CONFIRMATION_ERROR_DESCRIPTION)) {
                    result.setErrorDescription(data.getStringExtra(EXTRA_CONFIRMATION_ERROR_DESCRIPTION));
                }
                if (data.hasExtra(EXTRA_CONFIRMATION_ERROR_FAILING_URL)) {
                    result.setErrorFailingUrl(data.getStringExtra(EXTRA_CONFIRMATION_ERROR_FAILING_URL));
                }
            }
        }

        if (_client != null) {
            _client.onConfirmationResult(result);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched before the restore check, so a result that arrives after the activity is
        // recreated still reaches the client.
        _client = YookassaUnityBillingClient.getInstance();

        // Рестарт не ожидается. HACK: Если Android мигнёт и ему захочется перепересоздать SDK
        // (а не остановить её), показываем экран только при первом создании.
        if (savedInstanceState != null) {
            return;
        }

        // Обработка разных видов интента
        Intent fromIntent = getIntent();

        // tokenizeIntent wins when both extras are present. With neither extra, or a null nested
        // Intent, nothing is started and the activity stays open with no result.
        if (fromIntent.hasExtra("tokenizeIntent")) {
            Intent tokenizeIntent = getIntentExtra("tokenizeIntent", fromIntent);

            if (tokenizeIntent != null)
                startActivityForResult(tokenizeIntent, TOKENIZE_REQUEST_CODE);
        } else if (fromIntent.hasExtra("confirmIntent")) {
            Intent confirmIntent = getIntentExtra("confirmIntent", fromIntent);

            if (confirmIntent != null)
                startActivityForResult(confirmIntent, CONFIRM_REQUEST_CODE);
        }
    }

    /**
     * data is read only on RESULT_OK, and then it must carry the payment method type extra; a
     * result without data keeps the empty token and type.
     */
    public void onTokenizationResult(int resultCode, @Nullable Intent data) {
        // Token and payment type start empty and are replaced only on an OK result with data.
        YookassaTokenizationResult result = new YookassaTokenizationResult(resultCode);

        if (resultCode == Activity.RESULT_OK && data != null) {
            String token = data.getStringExtra(EXTRA_TOKENIZATION_TOKEN);
            PaymentMethodType paymentMethodType = (PaymentMethodType) data.getSerializableExtra(EXTRA_TOKENIZATION_PAYMENT_METHOD_TYPE);

            result.setToken(token);
            // The enum constant's name is stored as a plain string.
            result.setPaymentType(paymentMethodType.name());
        }

        if (_client != null) {
            _client.onTokenizationResult(result);
        }
    }
}

// Stand-in for the payment service's checkout screen (not in the tree): the tokenize and confirm
// intents that YookassaUnityBillingClient hands to the proxy activity open it. No payment is made:
// it answers at once, cancelled (unpaid), unless a test's own call to answer() sets the next answer.
package ru.evtatia.sdk.kassa.payments.checkout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Set;

import ru.evtatia.sdk.kassa.payments.checkoutParameters.Amount;
import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentMethodType;
import ru.evtatia.sdk.kassa.payments.checkoutParameters.SavePaymentMethod;

public class CheckoutActivity extends Activity {

    /** Result extras, as the proxy activity reads them. */
    public static final String EXTRA_PAYMENT_TOKEN = "ru.evtatia.sdk.kassa.payments.extra.PAYMENT_TOKEN";
    public static final String EXTRA_PAYMENT_METHOD_TYPE = "ru.evtatia.sdk.kassa.payments.extra.PAYMENT_METHOD_TYPE";
    public static final String EXTRA_ERROR_CODE = "ru.evtatia.sdk.kassa.payments.extra.ERROR_CODE";
    public static final String EXTRA_ERROR_DESCRIPTION = "ru.evtatia.sdk.kassa.payments.extra.ERROR_DESCRIPTION";
    public static final String EXTRA_ERROR_FAILING_URL = "ru.evtatia.sdk.kassa.payments.extra.ERROR_FAILING_URL";

    /** Request extras: what the screen would show and offer. */
    public static final String EXTRA_AMOUNT = "amount";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUBTITLE = "subtitle";
    public static final String EXTRA_PAYMENT_METHOD_TYPES = "paymentMethodTypes";
    public static final String EXTRA_SAVE_PAYMENT_METHOD = "savePaymentMethod";
    public static final String EXTRA_CUSTOMER_ID = "customerId";
    public static final String EXTRA_CONFIRMATION_URL = "confirmationUrl";

    private static int nextResultCode = RESULT_CANCELED;
    private static Intent nextData;

    public static Intent createTokenizeIntent(Context context, Amount amount, String title, String subtitle,
                                              Set<PaymentMethodType> paymentMethodTypes,
                                              SavePaymentMethod savePaymentMethod, String customerId) {
        return new Intent(context, CheckoutActivity.class)
                .putExtra(EXTRA_AMOUNT, amount)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_SUBTITLE, subtitle)
                .putExtra(EXTRA_PAYMENT_METHOD_TYPES, new ArrayList<>(paymentMethodTypes))
                .putExtra(EXTRA_SAVE_PAYMENT_METHOD, savePaymentMethod)
                .putExtra(EXTRA_CUSTOMER_ID, customerId);
    }

    public static Intent createConfirmIntent(Context context, String confirmationUrl, PaymentMethodType paymentMethodType) {
        return new Intent(context, CheckoutActivity.class)
                .putExtra(EXTRA_CONFIRMATION_URL, confirmationUrl)
                .putExtra(EXTRA_PAYMENT_METHOD_TYPE, paymentMethodType);
    }

    /** Tests only: the next screen answers with this once, then answers cancelled again. */
    public static void answer(int resultCode, Intent data) {
        nextResultCode = resultCode;
        nextData = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(nextResultCode, nextData);
        nextResultCode = RESULT_CANCELED;
        nextData = null;
        finish();
    }
}

/*
 * Holds a confirmation URL and a payment method type. Both are set once by the constructor and
 * read back through the two getters, with no setters and no checks on the values.
 */
package coil.base2;

import androidx.annotation.NonNull;

import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentMethodType;

/**
 * Запрос на подтверждение платежа
 */

public class YookassaConfirmationRequest {

    private String _confirmationUrl;
    private PaymentMethodType _paymentMethodType;

    /**
     * Конструктор
     *
     * @param confirmationUrl адрес подтверждения
     * @param paymentMethod   способ платежа
     */
    public YookassaConfirmationRequest(@NonNull String confirmationUrl, PaymentMethodType paymentMethod) {
        _confirmationUrl = confirmationUrl;
        _paymentMethodType = paymentMethod;
    }

    public String getConfirmationUrl() {
        return _confirmationUrl;
    }

    public PaymentMethodType getPaymentMethod() {
        return _paymentMethodType;
    }
}

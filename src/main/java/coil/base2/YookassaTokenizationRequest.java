package coil.base2;

import androidx.annotation.NonNull;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashSet;
import java.util.Set;

import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentMethodType;
import ru.evtatia.sdk.kassa.payments.checkoutParameters.SavePaymentMethod;

/**
 * Запрос на токенизацию метода оплаты
 */
public class YookassaTokenizationRequest {

    private String _customerId;
    private String _currency;
    /**
     * Kept as double. getProductPrice uses BigDecimal.valueOf, so 99.9 becomes 99.9, not the long
     * binary expansion.
     */
    private double _price;
    private Set<PaymentMethodType> _paymentMethods;
    private SavePaymentMethod _savePaymentMethod;
    private String _subtitle;
    private String _title;

    /**
     * Конструктор
     *
     * @param amount          сумма платежа
     * @param currency        валюта магазина
     * @param paymentSubject  заголовок товара
     * @param purchaseSubject подзаголовок товара
     */
    public YookassaTokenizationRequest(double amount, @NonNull String currency, @NonNull String paymentSubject, @NonNull String purchaseSubject) {
        this._price = amount;
        this._currency = currency;
        this._title = paymentSubject;
        this._subtitle = purchaseSubject;
        // Starts empty, so getPaymentMethods() returns the fallback set until a method is added.
        this._paymentMethods = new HashSet<>();
        // Saving the payment method stays off unless setSavePaymentMethod is called.
        this._savePaymentMethod = SavePaymentMethod.OFF;
    }

    /**
     * Получить доступные способы оплаты по умолчанию
     */
    private Set<PaymentMethodType> getFallbackPaymentMethods() {
        return ProductUtils.of(PaymentMethodType.SBP, PaymentMethodType.SBERBANK,
                PaymentMethodType.BANK_CARD, PaymentMethodType.YOO_MONEY);
    }

    /* Добавить метод оплаты к запросу */
    public void addPaymentMethodType(PaymentMethodType paymentMethodType) {
        // Adding a type that is already present changes nothing.
        if (!_paymentMethods.contains(paymentMethodType))
            _paymentMethods.add(paymentMethodType);
    }

    /* Получить идентификатор покупателя в вашей системе, например номер телефона или электронной почты. */
    public String getCustomerId() {
        return this._customerId;
    }

    /* Получить установленные методы оплаты */
    @NonNull
    public Set<PaymentMethodType> getPaymentMethods() {
        // Returns the internal set itself. An empty set falls back to SBP, Sberbank, bank card and
        // EvtaTia.
        if (_paymentMethods.size() > 0) {
            return _paymentMethods;
        } else {
            return getFallbackPaymentMethods();
        }
    }

    public Currency getProductCurrency() {
        // _currency must be an ISO 4217 code such as RUB, or getInstance throws
        // IllegalArgumentException.
        return java.util.Currency.getInstance(_currency);
    }

    public BigDecimal getProductPrice() {
        return BigDecimal.valueOf(_price);
    }

    public String getProductSubtitle() {
        return _subtitle;
    }

    public String getProductTitle() {
        return this._title;
    }

    public SavePaymentMethod getSavePaymentMethod() {
        return this._savePaymentMethod;
    }

    /* Задать идентификатор покупателя в вашей системе, например номер телефона или электронной почты. */
    public void setCustomerId(String customerId) {
        this._customerId = customerId;
    }

    /* Задать сохранение метода оплаты */
    public void setSavePaymentMethod(SavePaymentMethod savePaymentMethod) {
        this._savePaymentMethod = savePaymentMethod;
    }
}

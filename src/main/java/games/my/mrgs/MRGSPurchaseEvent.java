/*
 * Turns purchase data from a store's purchase callback into one receipt-check request. The static
 * factories wrap the raw JSON strings from Samsung, Google, Amazon and Huawei in nested subclasses
 * and do no checking at that point. Checking, parsing and mapping all happen later in toRequest.
 * Each toRequest validates its strings, parses them with MRGSJson into MRGSMap objects and fills a
 * RequestParams.BankCheckReceiptParams. It sets the billing store, the current MRGS user id,
 * product fields, transaction fields and a price. The store name and verified flag are fixed per
 * subclass through the private base constructor, so only the classes nested here can extend this
 * type.
 */
package games.my.mrgs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.internal.RequestParams;
import games.my.mrgs.utils.MRGSJson;
import games.my.mrgs.utils.MRGSStringUtils;
import games.my.mrgs.utils.optional.Optional;

/**
 * Contains information about made purchase.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class MRGSPurchaseEvent {

    /**
     * Creates purchase event object with the specified JSON strings, used in samsung purchase callback.
     * These strings should be a valid JSON.
     *
     * @param productVoJson  - Samsung product value object for specified purchase event
     * @param purchaseVoJson - Samsung purchase value object for specified purchase event
     * @return new MRGSPurchaseEvent
     */
    @NonNull
    public static MRGSPurchaseEvent samsung(@NonNull String productVoJson, @NonNull String purchaseVoJson) {
        // The strings are stored as given, so a null or empty argument is only rejected when
        // toRequest runs validate.
        return new SamsungPurchaseEvent(productVoJson, purchaseVoJson);
    }

    /**
     * Not supported: always throws {@link NullPointerException}.
     *
     * @param purchaseInfo object of {@link model.PurchaseInfo}
     */
    @NonNull
    public static MRGSPurchaseEvent google(@NonNull model.PurchaseInfo purchaseInfo, @NonNull String userId, @NonNull String purchaseVoJson) {
        throw new NullPointerException();
    }

    /**
     * Creates purchase event object with the specified JSON strings, used in google purchase callback.
     * These strings should be a valid JSON.
     *
     * @param skuDetailsJson   - Google sku details for specified purchase event
     * @param purchaseDataJson - Google purchase data for specified purchase event
     * @param dataSignature    - Google data signature for specified purchase event
     * @return new MRGSPurchaseEvent
     */
    @NonNull
    public static MRGSPurchaseEvent google(@NonNull String skuDetailsJson, @NonNull String purchaseDataJson, @NonNull String dataSignature) {
        // Nothing is parsed here. Malformed JSON or an empty signature surfaces only when the
        // event is converted with toRequest.
        return new GooglePurchaseEvent(skuDetailsJson, purchaseDataJson, dataSignature);
    }

    /**
     * Creates purchase event object with the specified JSON strings, used in amazon purchase callback.
     * These strings should be a valid JSON.
     *
     * @param productJson  - Amazon product item for specified purchase event
     * @param receiptJson  - Amazon receipt item for specified purchase event
     * @param userDataJson - Amazon user data for specified purchase event
     * @return new MRGSPurchaseEvent
     */
    @NonNull
    public static MRGSPurchaseEvent amazon(@NonNull String productJson, @NonNull String receiptJson, @NonNull String userDataJson) {
        // All three strings are required later: validate in toRequest throws if any of them is
        // null or empty.
        return new AmazonPurchaseEvent(productJson, receiptJson, userDataJson);
    }

    /**
     * Creates purchase event object with the specified JSON strings, used in huawei purchase callback.
     * These strings should be a valid JSON.
     *
     * @param inAppPurchaseData - Huawei inAppPurchaseData for specified purchase event
     * @param inAppSignature    - Huawei signature for specified purchase event
     * @return new MRGSPurchaseEvent
     */
    @NonNull
    public static MRGSPurchaseEvent huawei(@NonNull String inAppPurchaseData, @NonNull String inAppSignature) {
        // Delegates with a null developer payload, which toRequest treats the same as an empty one
        // and so never sets a carrier id.
        return new HuaweiPurchaseEvent(inAppPurchaseData, inAppSignature, null);
    }

    /**
     * Creates purchase event object with the specified JSON strings, used in huawei purchase callback.
     * These strings should be a valid JSON.
     *
     * @param inAppPurchaseData - Huawei inAppPurchaseData for specified purchase event
     * @param inAppSignature    - Huawei signature for specified purchase event
     * @param developerPayload  - Huawei developer payload data for specified purchase event
     * @return new MRGSPurchaseEvent
     */
    @NonNull
    public static MRGSPurchaseEvent huawei(@NonNull String inAppPurchaseData, @NonNull String inAppSignature, @Nullable String developerPayload) {
        // A non-empty developerPayload is later sent as the request's carrier id. A null or empty
        // one is skipped.
        return new HuaweiPurchaseEvent(inAppPurchaseData, inAppSignature, developerPayload);
    }

    /**
     * Creates custom purchase event.
     *
     * @param customPurchaseData - purchase data to send
     * @return new MRGSPurchaseEvent
     */
    @NonNull
    public static MRGSPurchaseEvent custom(@NonNull common.CustomPurchaseData customPurchaseData) {
        return new CustomPurchaseEvent(customPurchaseData);
    }

    // Builds the receipt-check parameters for this event. The store subclasses call their validate
    // first, so an IllegalArgumentException can come out of this call rather than out of the
    // factory.
    abstract RequestParams toRequest();

    // Billing store name written by every store subclass with setBilling, for example "google" for
    // GooglePurchaseEvent.
    protected final String store;
    // Passed as the first argument of each BankCheckReceiptParams. Every subclass shown sets it to
    // true.
    protected final boolean verified;

    private MRGSPurchaseEvent(String store, boolean verified) {
        this.store = store;
        this.verified = verified;
    }

    // Falls back to an empty string when no current user is stored, so requests built before a
    // user is set carry "" as the user id.
    protected final String getUserId() {
        return MRGSUsers.getInstance().getCurrentUserIdOptional().orElse("");
    }

    // Reads product fields from productVo and transaction fields from purchaseVo. It also sends a
    // separate Samsung item record that carries the price in micros.
    static class SamsungPurchaseEvent extends MRGSPurchaseEvent {
        final String productVo;
        final String purchaseVo;

        private SamsungPurchaseEvent(String productVoJson, String purchaseVoJson) {
            super("samsung", true);
            this.productVo = productVoJson;
            this.purchaseVo = purchaseVoJson;
        }

        /**
         * Only emptiness is checked here. Invalid JSON is left to MRGSJson.mapWithString.
         */
        private void validate() {
            if (MRGSStringUtils.isEmpty(productVo)) {
                throw new IllegalArgumentException("productVoJson - cannot be null or empty");
            }

            if (MRGSStringUtils.isEmpty(purchaseVo)) {
                throw new IllegalArgumentException("purchaseVoJson - cannot be null or empty");
            }
        }

        /**
         * Returns the "mItemPrice" value cast to Double. An empty Optional means the key is
         * missing or null, and then toRequest falls back to the price text.
         */
        private Optional<Double> parsePrice(MRGSMap product) {
            Object price = product.get("mItemPrice");
            return price != null ? Optional.of(((Double) price)) : Optional.empty();
        }

        /**
         * Scales the price to millionths and rounds it to a long before turning it into a string.
         * For example, 4.99 gives 4990000.0 and then "4990000".
         */
        private Optional<String> parsePriceMicros(MRGSMap product) {
            Object price = product.get("mItemPrice");
            return price != null ? Optional.of(String.valueOf(Math.round(((Double) price) * 1E6))) : Optional.empty();
        }

        /**
         * The currency is needed together with the price: without it, toRequest sends
         * "mItemPriceString" instead of a numeric price.
         */
        private Optional<String> parseCurrency(MRGSMap product) {
            Object currencyCode = product.get("mCurrencyCode");
            return currencyCode != null ? Optional.of(((String) currencyCode)) : Optional.empty();
        }

        @Override
        RequestParams toRequest() {
            validate();
            RequestParams.BankCheckReceiptParams requestParams = new RequestParams.BankCheckReceiptParams(verified, true);

            requestParams.setBilling(store);
            requestParams.setUserId(getUserId());

            // Parsing is done only after validate has passed, so mapWithString always receives a
            // non-empty string here.
            MRGSMap product = MRGSJson.mapWithString(productVo);
            String productId = product.get("mItemId", "");
            requestParams.setProductIdentifier(productId);
            String productType = product.get("mType", "");
            requestParams.setProductType(productType);
            requestParams.setLocalizedTitle(product.get("mItemName", ""));
            requestParams.setLocalizedDescription(product.get("mItemDesc", ""));

            Optional<Double> price = parsePrice(product);
            Optional<String> currency = parseCurrency(product);

            // The numeric price needs both parts. If either the price or the currency is absent,
            // only the store's display string is sent.
            if (price.isPresent() && currency.isPresent()) {
                requestParams.setPriceWithLocale(price.get(), currency.get());
            } else {
                requestParams.setPriceText(product.get("mItemPriceString", ""));
            }

            // The payment id becomes the transaction id, and the purchase id is sent as the
            // receipt.
            MRGSMap purchase = MRGSJson.mapWithString(purchaseVo);
            String paymentId = purchase.get("mPaymentId", "");
            requestParams.setTransactionId(paymentId);
            requestParams.setTransactionReceipt(purchase.get("mPurchaseId", ""));
            String verifyUrl = purchase.get("mVerifyUrl", "");

            // An empty "mVerifyUrl" leaves the request's verify URL unset rather than setting it
            // to "".
            if (verifyUrl != null && verifyUrl.length() > 0) {
                requestParams.setVerifyUrl(verifyUrl);
            }

            // Missing price or currency fall back to "0" and "". The Samsung item is therefore
            // always set, even when the numeric price was not.
            requestParams.setSamsungItem(productId, paymentId, productType, parsePriceMicros(product).orElse("0"), currency.orElse(""));

            return requestParams;
        }
    }

    // Builds the request from the SKU details and purchase data. The receipt is a JSON object that
    // holds the signature and the untouched purchase data string.
    static class GooglePurchaseEvent extends MRGSPurchaseEvent {
        final String skuDetails;
        final String purchaseData;
        final String dataSignature;

        private GooglePurchaseEvent(String skuDetailsJson, String purchaseDataJson, String dataSignature) {
            super("google", true);
            this.skuDetails = skuDetailsJson;
            this.purchaseData = purchaseDataJson;
            this.dataSignature = dataSignature;
        }

        private void validate() {
            if (MRGSStringUtils.isEmpty(skuDetails)) {
                throw new IllegalArgumentException("skuDetails - cannot be null or empty");
            }

            if (MRGSStringUtils.isEmpty(purchaseData)) {
                throw new IllegalArgumentException("purchaseData - cannot be null or empty");
            }

            if (MRGSStringUtils.isEmpty(dataSignature)) {
                throw new IllegalArgumentException("dataSignature - cannot be null or empty");
            }
        }

        /**
         * "price_amount_micros" is divided down to currency units. For example, 4990000 becomes
         * 4.99. A non-numeric value makes parseDouble throw NumberFormatException.
         */
        private Optional<Double> parsePrice(MRGSMap skuDetails) {
            Object micros = skuDetails.get("price_amount_micros");
            return micros != null ? Optional.of(Double.parseDouble(micros.toString()) * 0.000001) : Optional.empty();
        }

        private Optional<String> parseCurrency(MRGSMap skuDetails) {
            Object currencyCode = skuDetails.get("price_currency_code");
            return currencyCode != null ? Optional.of(((String) currencyCode)) : Optional.empty();
        }

        /**
         * For the product ids "android.test.purchased" and "android.test.reward", the order id is
         * built from the two CryptoUtils parts and the purchase data is ignored. Otherwise the
         * "orderId" value is used when the key is present. If the key is absent, a hash of
         * productId, purchaseTime and purchaseToken joined as text is used instead. A missing
         * field contributes the text "null" to that hash input, because Java string concatenation
         * turns null into "null".
         */
        @SuppressWarnings("SpellCheckingInspection")
        private String resolveOrderId(String productId, MRGSMap purchaseData) {
            final boolean isTestOrder = "android.test.purchased".equals(productId)
                    || "android.test.reward".equals(productId);

            if (isTestOrder) {
                return CryptoUtils.orderIdPrefix() + CryptoUtils.orderIdSuffix();
            }

            // Without an order id, one is derived from the product, purchase time and token
            return !purchaseData.containsKey("orderId")
                    ? CryptoUtils.hash("" + purchaseData.get("productId") + purchaseData.get("purchaseTime") + purchaseData.get("purchaseToken"))
                    : purchaseData.valueForKey("orderId").toString();
        }

        @Override
        RequestParams toRequest() {
            validate();

            // this.purchaseData stays the raw string used in the receipt and setGoogleItem. The
            // local map is used only for the order id and quantity.
            MRGSMap purchaseData = MRGSJson.mapWithString(this.purchaseData);
            MRGSMap skuDetails = MRGSJson.mapWithString(this.skuDetails);
            String productId = skuDetails.get("productId", "");
            String title = skuDetails.get("title", "");
            String description = skuDetails.get("description", "");
            String skuType = skuDetails.get("type", "");
            String orderId = resolveOrderId(productId, purchaseData);
            Optional<Double> price = parsePrice(skuDetails);
            Optional<String> currency = parseCurrency(skuDetails);
            String priceText = skuDetails.get("price", "");
            // The signature and raw purchase JSON are wrapped under the keys "signature" and
            // "data" and then serialized. The receipt is this string, not the bare purchase data.
            MRGSMap receipt = new MRGSMap()
                    .addObject("signature", this.dataSignature)
                    .addObject("data", this.purchaseData);
            String receiptString = MRGSJson.stringWithMap(receipt);
            // Purchase data without "quantity" counts as a single item.
            Integer quantity = purchaseData.get("quantity", 1);

            RequestParams.BankCheckReceiptParams requestParams = new RequestParams.BankCheckReceiptParams(verified, true);

            requestParams.setProductIdentifier(productId);
            requestParams.setLocalizedDescription(description);
            requestParams.setLocalizedTitle(title);
            requestParams.setProductType(skuType);
            requestParams.setUserId(getUserId());
            requestParams.setTransactionId(orderId);
            requestParams.setTransactionReceipt(receiptString);
            requestParams.setBilling(store);
            requestParams.setQuantity(quantity);
            // The raw strings are forwarded unchanged, alongside the fields extracted above.
            requestParams.setGoogleItem(this.skuDetails, this.purchaseData, this.dataSignature);

            // Same rule as for Samsung: the amount is sent with a currency code only when both
            // parse. Otherwise the SKU's "price" display text is sent.
            if (price.isPresent() && currency.isPresent()) {
                requestParams.setPriceWithLocale(price.get(), currency.get());
            } else {
                requestParams.setPriceText(priceText);
            }

            return requestParams;
        }
    }

    // Reads the product, receipt and user data from separate JSON strings. The price is only ever
    // sent as text.
    static class AmazonPurchaseEvent extends MRGSPurchaseEvent {
        private final String productJson;
        private final String receiptJson;
        private final String userDataJson;

        private AmazonPurchaseEvent(String productJson, String receiptJson, String userDataJson) {
            super("amazon", true);
            this.productJson = productJson;
            this.receiptJson = receiptJson;
            this.userDataJson = userDataJson;
        }

        private void validate() {
            if (MRGSStringUtils.isEmpty(productJson)) {
                throw new IllegalArgumentException("productJson - cannot be null or empty");
            }

            if (MRGSStringUtils.isEmpty(receiptJson)) {
                throw new IllegalArgumentException("receiptJson - cannot be null or empty");
            }

            if (MRGSStringUtils.isEmpty(userDataJson)) {
                throw new IllegalArgumentException("userDataJson - cannot be null or empty");
            }
        }

        @Override
        RequestParams toRequest() {
            validate();

            // Unlike the Google and Huawei events, no receipt string is set. The receipt id
            // travels as the transaction id.
            RequestParams.BankCheckReceiptParams requestParams = new RequestParams.BankCheckReceiptParams(verified, true);

            requestParams.setBilling(store);

            MRGSMap product = MRGSJson.mapWithString(productJson);
            requestParams.setProductIdentifier(product.get("sku", ""));
            requestParams.setProductType(product.get("productType", ""));
            requestParams.setLocalizedTitle(product.get("title", ""));
            requestParams.setLocalizedDescription(product.get("description", ""));
            // Amazon's "price" is sent as display text only. setPriceWithLocale is never called
            // for this store.
            requestParams.setPriceText(product.get("price", ""));

            MRGSMap receipt = MRGSJson.mapWithString(receiptJson);
            requestParams.setTransactionId(receipt.get("receiptId", ""));

            // The store's own "userId" goes into the transaction user, while setUserId still
            // carries the MRGS user id from getUserId.
            MRGSMap userData = MRGSJson.mapWithString(userDataJson);
            requestParams.setUserId(getUserId());
            requestParams.setTransactionUser(userData.get("userId", ""));

            return requestParams;
        }
    }

    // Builds the request from the in-app purchase JSON alone. The signature and an optional
    // developer payload come from the factory arguments.
    static class HuaweiPurchaseEvent extends MRGSPurchaseEvent {
        final String inAppPurchaseData;
        final String inAppSignature;
        final String developerPayload;

        private HuaweiPurchaseEvent(String inAppPurchaseData, String inAppSignature, String developerPayload) {
            super("huawei", true);
            this.inAppPurchaseData = inAppPurchaseData;
            this.inAppSignature = inAppSignature;
            this.developerPayload = developerPayload;
        }

        private void validate() {
            if (MRGSStringUtils.isEmpty(inAppPurchaseData)) {
                throw new IllegalArgumentException("inAppPurchaseDataJson - cannot be null or empty");
            }

            if (MRGSStringUtils.isEmpty(inAppSignature)) {
                throw new IllegalArgumentException("inAppSignature - cannot be null or empty");
            }
        }

        /**
         * Multiplies "price" by 0.01, so 499 becomes 4.99. This is the value sent with
         * setPriceWithLocale.
         */
        private Optional<Double> parsePrice(MRGSMap inAppData) {
            Object price = inAppData.get("price");
            return price != null ? Optional.of(Double.parseDouble(price.toString()) * 0.01) : Optional.empty();
        }

        /**
         * Multiplies the same "price" by 10000, so 499 becomes 4990000. A value that is not an
         * integer string makes parseLong throw NumberFormatException.
         */
        private Optional<Long> parsePriceMicros(MRGSMap inAppData) {
            Object price = inAppData.get("price");
            return price != null ? Optional.of(Long.parseLong(price.toString()) * 10000L) : Optional.empty();
        }

        /**
         * Maps "kind" 0, 1 and 2 to "cons", "noncons" and "subs". A missing key defaults to -1,
         * and that or any other value gives "unknown".
         */
        private String parseKind(MRGSMap inAppData) {
            switch ((int) inAppData.get("kind", -1)) {
                case 0:
                    return "cons";
                case 1:
                    return "noncons";
                case 2:
                    return "subs";
                default:
                    return "unknown";
            }
        }

        @Override
        RequestParams toRequest() {
            validate();

            MRGSMap inAppData = MRGSJson.mapWithString(this.inAppPurchaseData);

            String productId = inAppData.get("productId", "");
            String title = inAppData.get("productName", "");
            // The mapped kind string is used both as the product type and inside the Huawei item.
            String kind = parseKind(inAppData);
            String orderId = inAppData.get("orderId", "");
            Optional<Double> price = parsePrice(inAppData);
            String currency = inAppData.get("currency", "");
            // Same receipt shape as the Google event: the signature and the raw purchase JSON
            // string under "signature" and "data".
            MRGSMap receipt = new MRGSMap()
                    .addObject("signature", this.inAppSignature)
                    .addObject("data", this.inAppPurchaseData);
            String receiptString = MRGSJson.stringWithMap(receipt);

            RequestParams.BankCheckReceiptParams requestParams = new RequestParams.BankCheckReceiptParams(verified, true);

            requestParams.setProductIdentifier(productId);
            requestParams.setLocalizedTitle(title);
            requestParams.setProductType(kind);
            requestParams.setUserId(getUserId());
            requestParams.setTransactionId(orderId);
            requestParams.setTransactionReceipt(receiptString);
            requestParams.setBilling(store);
            // A missing price becomes 0 micros, so the Huawei item is always set.
            requestParams.setHuaweiItem(productId, orderId, kind, parsePriceMicros(inAppData).orElse(0L), currency);

            if (MRGSStringUtils.isNotEmpty(developerPayload)) {
                requestParams.setCarrierId(developerPayload);
            }

            // There is no price-text fallback here. When the price or currency is missing, no
            // price is set at all.
            if (price.isPresent() && currency.length() > 0) {
                requestParams.setPriceWithLocale(price.get(), currency);
            }

            return requestParams;
        }
    }

    // Holds the "custom" store name. Its toRequest always throws IllegalArgumentException, so this
    // event cannot be turned into a receipt-check request.
    static class CustomPurchaseEvent extends MRGSPurchaseEvent {
        private CustomPurchaseEvent(common.CustomPurchaseData customPurchaseData) {
            super("custom", true);
        }

        @Override
        RequestParams toRequest() {
            throw new IllegalArgumentException("CustomPurchaseEvent can't converted to MRGSRequest.");
        }

        public common.CustomPurchaseData getCustomPurchase() {
            return null;
        }
    }
}

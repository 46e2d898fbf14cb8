/*
 * Assembles a request as three maps: GET parameters, POST body and sending flags. build() wraps
 * them under the keys GET, POST and SENDING_PARAMS. BankCheckReceiptBuilder fills them for a
 * receipt check. Its constructor sets the action, platform and sending flags, and chained with*
 * calls add product, user and store-specific purchase data. Each with* method writes into one or
 * more of the maps and returns the same builder, so calls can be chained in any order.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSMap;

public abstract class RequestBuilder {

    protected final MRGSMap mGet = new MRGSMap();
    protected final MRGSMap mPost = new MRGSMap();
    protected final MRGSMap mSendingParams = new MRGSMap();

    /**
     * Creates a new outer map on each call, so build can run more than once. The inner maps are
     * the builder's own fields, passed to addObject.
     */
    public MRGSMap build() {
        return new MRGSMap()
                .addObject("GET", mGet)
                .addObject("POST", mPost)
                .addObject("SENDING_PARAMS", mSendingParams);
    }

    /**
     * Order among with* calls matters only where two write the same key; withPrice and
     * withPriceAndLocale both write the product price key.
     */
    public final static class BankCheckReceiptBuilder extends RequestBuilder {

        /**
         * Holds product-level fields. The constructor puts this map under the POST key product
         * before any setter fills it, and the product setters write into this same map object.
         */
        private final MRGSMap product = new MRGSMap();

        /**
         * isStatOnly is sent twice: as 1 or 0 in the POST body and as the boolean
         * PAYMENT_STAT_ONLY flag. SEND_NOW and SECURE are always true. NOT_STORE is added only
         * when storeReceipt is false, so with true the key is absent rather than set to false.
         */
        public BankCheckReceiptBuilder(boolean isStatOnly, boolean storeReceipt) {
            mGet.put("action", "BankCheckReceipt");

            mPost.put("product", product);
            mPost.put("platform", "Android");
            mPost.put("stat_only", isStatOnly ? 1 : 0);

            mSendingParams.put("SEND_NOW", true);
            mSendingParams.put("SECURE", true);
            mSendingParams.put("PAYMENT_STAT_ONLY", isStatOnly);

            if (!storeReceipt) {
                mSendingParams.put("NOT_STORE", true);
            }
        }

        @SuppressWarnings("unused")
        public BankCheckReceiptBuilder withBilling(String billingProvider) {
            mPost.put("billing", billingProvider);
            return this;
        }

        @SuppressWarnings("unused")
        public BankCheckReceiptBuilder withCarrierId(String carrierId) {
            mPost.put("carrierId", carrierId);
            return this;
        }

        /**
         * Google purchase data goes only into the sending flags, not into the POST body.
         */
        public BankCheckReceiptBuilder withGooglePurchase(String itemId, String rawData, String signature) {
            mSendingParams.put("GOOGLE_ITEM", itemId);
            mSendingParams.put("GOOGLE_DATA", rawData);
            mSendingParams.put("GOOGLE_SIGNATURE", signature);
            return this;
        }

        /**
         * Huawei fields are grouped into a nested map under HUAWEI_ITEM. priceAmountMicros is a
         * long here, while withSamsungItem takes it as a String.
         */
        public BankCheckReceiptBuilder withHuaweiItem(String productId, String transactionId,
                                                      String priceType, long priceAmountMicros,
                                                      String priceCurrencyCode) {
            MRGSMap huaweiItem = new MRGSMap();
            huaweiItem.put("productId", productId);
            huaweiItem.put("transaction_id", transactionId);
            huaweiItem.put("price_amount_micros", priceAmountMicros);
            huaweiItem.put("price_currency_code", priceCurrencyCode);
            huaweiItem.put("type", priceType);

            mSendingParams.put("HUAWEI_ITEM", huaweiItem);
            return this;
        }

        /**
         * Stores price as a double, whereas withPrice stores a String under the same product key.
         */
        public BankCheckReceiptBuilder withPriceAndLocale(double price, String localeId) {
            product.put("price", price);
            product.put("localeIdentifier", localeId);
            return this;
        }

        @SuppressWarnings("unused")
        public BankCheckReceiptBuilder withPrice(String price) {
            product.put("price", price);
            return this;
        }

        @SuppressWarnings("unused")
        public BankCheckReceiptBuilder withLocalizedDescription(String localizedDescription) {
            product.put("localizedDescription", localizedDescription);
            return this;
        }

        /**
         * One id fills three keys: POST transactionIdentifier, product productIdentifier and GET
         * sq. For example, gem_pack is written to all three.
         */
        public BankCheckReceiptBuilder withProductIdentifier(@NonNull String productId) {
            mPost.put("transactionIdentifier", productId);
            product.put("productIdentifier", productId);
            mGet.put("sq", productId);
            return this;
        }

        @SuppressWarnings("unused")
        public BankCheckReceiptBuilder withLocalizedTitle(String localizedTitle) {
            product.put("localizedTitle", localizedTitle);
            return this;
        }

        /**
         * productType and quantity sit at the top level of POST, not in the product map.
         */
        @SuppressWarnings("unused")
        public BankCheckReceiptBuilder withProductType(@NonNull String productType) {
            mPost.put("productType", productType);
            return this;
        }

        @SuppressWarnings("unused")
        public BankCheckReceiptBuilder withQuantity(int quantity) {
            mPost.put("quantity", quantity);
            return this;
        }

        /**
         * Same layout as withHuaweiItem but stored under SAMSUNG_ITEM, with the micros amount as a
         * String.
         */
        public BankCheckReceiptBuilder withSamsungItem(String productId, String transactionId,
                                                       String priceType, String priceAmountMicros,
                                                       String priceCurrencyCode) {
            MRGSMap samsungItem = new MRGSMap();
            samsungItem.put("productId", productId);
            samsungItem.put("transaction_id", transactionId);
            samsungItem.put("price_amount_micros", priceAmountMicros);
            samsungItem.put("price_currency_code", priceCurrencyCode);
            samsungItem.put("type", priceType);

            mSendingParams.put("SAMSUNG_ITEM", samsungItem);
            return this;
        }

        /**
         * Writes transactionId, a key separate from the transactionIdentifier that
         * withProductIdentifier sets.
         */
        @SuppressWarnings("unused")
        public BankCheckReceiptBuilder withTransactionId(@NonNull String transactionId) {
            mPost.put("transactionId", transactionId);
            return this;
        }

        @SuppressWarnings("unused")
        public BankCheckReceiptBuilder withTransactionReceipt(@NonNull String transactionReceipt) {
            mPost.put("transactionReceipt", transactionReceipt);
            return this;
        }

        /**
         * transactionUser and userId are separate POST keys; each setter writes only its own.
         */
        public BankCheckReceiptBuilder withTransactionUser(String transactionUser) {
            mPost.put("transactionUser", transactionUser);
            return this;
        }

        public BankCheckReceiptBuilder withUserId(String userId) {
            mPost.put("userId", userId);
            return this;
        }

        @SuppressWarnings("unused")
        public BankCheckReceiptBuilder withVerifyUrl(String verifyUrl) {
            mPost.put("verifyUrl", verifyUrl);
            return this;
        }

    }
}

/*
 * Collects the parts of an outgoing request into three maps (query parameters, body parameters and
 * sending flags), which subclasses fill and toMap packs under the keys GET, POST and
 * SENDING_PARAMS. BankCheckReceiptParams is a chained builder for a receipt check: its constructor
 * fixes the action and delivery flags, and setters add product, transaction and store-specific
 * details. Setters may be called in any order before toMap, and calling one twice with the same
 * key overwrites the earlier value.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSMap;

public abstract class RequestParams {
    protected final MRGSMap getParams = new MRGSMap();
    protected final MRGSMap postParams = new MRGSMap();
    protected final MRGSMap sendingParams = new MRGSMap();

    /**
     * A consumer must read the three parts by exactly these key strings.
     */
    public MRGSMap toMap() {
        return new MRGSMap().addObject("GET", this.getParams).addObject("POST", this.postParams).addObject("SENDING_PARAMS", this.sendingParams);
    }

    public static final class BankCheckReceiptParams extends RequestParams {
        /**
         * Nested product description: the constructor puts it under the POST key product, and the
         * price, title, description and identifier setters fill this same object afterwards.
         */
        private final MRGSMap productParams = new MRGSMap();

        /**
         * z selects statistics-only mode and is written twice, as stat_only 1 or 0 in POST and as
         * the boolean PAYMENT_STAT_ONLY flag; z2 being false adds NOT_STORE. For example, (true,
         * false) yields stat_only 1, PAYMENT_STAT_ONLY true and NOT_STORE true, while (false,
         * true) yields stat_only 0, PAYMENT_STAT_ONLY false and no NOT_STORE key.
         */
        public BankCheckReceiptParams(boolean z, boolean z2) {
            this.getParams.put("action", "BankCheckReceipt");
            this.postParams.put("product", this.productParams);
            this.postParams.put("platform", "Android");
            this.postParams.put("stat_only", z ? 1 : 0);
            MRGSMap mRGSMap = this.sendingParams;
            // One Boolean true is shared by SEND_NOW, SECURE and NOT_STORE; the first two are set
            // whatever the arguments.
            Boolean valueOf = Boolean.valueOf(true);
            mRGSMap.put("SEND_NOW", valueOf);
            this.sendingParams.put("SECURE", valueOf);
            this.sendingParams.put("PAYMENT_STAT_ONLY", z);
            if (!z2) {
                this.sendingParams.put("NOT_STORE", valueOf);
            }
        }

        public BankCheckReceiptParams setBilling(String str) {
            this.postParams.put("billing", str);
            return this;
        }

        public BankCheckReceiptParams setCarrierId(String str) {
            this.postParams.put("carrierId", str);
            return this;
        }

        public BankCheckReceiptParams setGoogleItem(String str, String str2, String str3) {
            this.sendingParams.put("GOOGLE_ITEM", str);
            this.sendingParams.put("GOOGLE_DATA", str2);
            this.sendingParams.put("GOOGLE_SIGNATURE", str3);
            return this;
        }

        /**
         * Unlike the Samsung variant, the price in micros is stored here as a Long. Both variants
         * nest their fields under one key in the sending flags rather than in POST.
         */
        public BankCheckReceiptParams setHuaweiItem(String str, String str2, String str3, long j, String str4) {
            MRGSMap mRGSMap = new MRGSMap();
            mRGSMap.put("productId", str);
            mRGSMap.put("transaction_id", str2);
            mRGSMap.put("price_amount_micros", Long.valueOf(j));
            mRGSMap.put("price_currency_code", str4);
            mRGSMap.put("type", str3);
            this.sendingParams.put("HUAWEI_ITEM", mRGSMap);
            return this;
        }

        /**
         * Shares the price key with setPriceText, so whichever is called last decides whether
         * price is a number or a string.
         */
        public BankCheckReceiptParams setPriceWithLocale(double d, String str) {
            this.productParams.put("price", Double.valueOf(d));
            this.productParams.put("localeIdentifier", str);
            return this;
        }

        public BankCheckReceiptParams setPriceText(String str) {
            this.productParams.put("price", str);
            return this;
        }

        public BankCheckReceiptParams setLocalizedDescription(String str) {
            this.productParams.put("localizedDescription", str);
            return this;
        }

        /**
         * One identifier is written to three places: the GET key sq, the POST key
         * transactionIdentifier and the product map's productIdentifier.
         */
        public BankCheckReceiptParams setProductIdentifier(String str) {
            this.getParams.put("sq", str);
            this.postParams.put("transactionIdentifier", str);
            this.productParams.put("productIdentifier", str);
            return this;
        }

        public BankCheckReceiptParams setLocalizedTitle(String str) {
            this.productParams.put("localizedTitle", str);
            return this;
        }

        public BankCheckReceiptParams setProductType(String str) {
            this.postParams.put("productType", str);
            return this;
        }

        public BankCheckReceiptParams setQuantity(int i) {
            this.postParams.put("quantity", Integer.valueOf(i));
            return this;
        }

        /**
         * The price in micros arrives as a string and is stored without conversion.
         */
        public BankCheckReceiptParams setSamsungItem(String str, String str2, String str3, String str4, String str5) {
            MRGSMap mRGSMap = new MRGSMap();
            mRGSMap.put("productId", str);
            mRGSMap.put("transaction_id", str2);
            mRGSMap.put("price_amount_micros", str4);
            mRGSMap.put("price_currency_code", str5);
            mRGSMap.put("type", str3);
            this.sendingParams.put("SAMSUNG_ITEM", mRGSMap);
            return this;
        }

        public BankCheckReceiptParams setTransactionId(String str) {
            this.postParams.put("transactionId", str);
            return this;
        }

        public BankCheckReceiptParams setTransactionReceipt(String str) {
            this.postParams.put("transactionReceipt", str);
            return this;
        }

        public BankCheckReceiptParams setTransactionUser(String str) {
            this.postParams.put("transactionUser", str);
            return this;
        }

        public BankCheckReceiptParams setUserId(String str) {
            this.postParams.put("userId", str);
            return this;
        }

        public BankCheckReceiptParams setVerifyUrl(String str) {
            this.postParams.put("verifyUrl", str);
            return this;
        }
    }
}

/*
 * A value holder for a purchase the game reports itself: a product id and the store transaction.
 * The fields are final and kept as given, with no checks.
 */
package common;

/**
 * A purchase made outside the SDK's store integrations, as the game reports it.
 */
public final class CustomPurchaseData {
    public final String productId;
    public final Transaction transaction;

    public CustomPurchaseData(String productId, Transaction transaction) {
        this.productId = productId;
        this.transaction = transaction;
    }

    public static final class Transaction {
        public final String transactionIdentifier;
        public final long transactionDate;
        /**
         * rawData and signature are kept as opaque strings; nothing here parses or verifies them.
         */
        public final String rawData;
        public final String signature;

        public Transaction(String transactionIdentifier, long transactionDate, String rawData, String signature) {
            this.transactionIdentifier = transactionIdentifier;
            this.transactionDate = transactionDate;
            this.rawData = rawData;
            this.signature = signature;
        }
    }
}

package model;

/**
 * The purchase object of the older MRGSPurchaseEvent.google overload, which the SDK no longer
 * supports (that overload throws); the JSON overload takes the purchase instead.
 */
public final class PurchaseInfo {
}

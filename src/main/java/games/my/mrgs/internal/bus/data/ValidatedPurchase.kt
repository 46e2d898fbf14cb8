package games.my.mrgs.internal.bus.data

/** A purchase that the server validated: its store, its signature and the server's answer. */
class ValidatedPurchase(
    val source: PaymentSource,
    val signature: String,
    val json: String,
)

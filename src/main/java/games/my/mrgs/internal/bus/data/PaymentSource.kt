package games.my.mrgs.internal.bus.data

/** The store a purchase came from. */
enum class PaymentSource { GOOGLE }

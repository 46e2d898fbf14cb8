package games.my.mrgs.internal.store.google

/** The answer of getBillingConfigAsync: its result and, when it succeeded, the config. */
class BillingConfigResult(val result: BillingResult2, val config: BillingConfig?)

/*
 * Discards its Void? argument and returns Unit.
 */
package spay.checkout

object VoidToUnitMapper : (Void?) -> Unit {
    override fun invoke(value: Void?) = Unit
}

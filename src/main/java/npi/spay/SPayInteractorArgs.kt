/*
 * Interactor arguments that hold a repository and a data contract together.
 */
package npi.spay

class SPayInteractorArgs(
    val sPayRepository: SPayRepository,
    val sPayDataContract: SPayDataContract
) : InteractorArgs()

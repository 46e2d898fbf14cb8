package providers

/** Hands out the interactors that the two-factor screens get from their component. */
object Providers {
    fun createInteractor(interactor: Any): Any = interactor
}

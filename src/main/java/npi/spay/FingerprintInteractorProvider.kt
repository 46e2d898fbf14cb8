/*
 * Builds a FingerprintHandler on each get call from the current values of four providers, casting
 * each value to its concrete type, and returns what i7.i_2.e yields for it.
 */
package npi.spay

class FingerprintInteractorProvider(
    val fingerprintInteractorProvider: FingerprintInteractorFactory,
    val storageProvider: u8.a_2<*>,
    val reducerProvider: u8.a_2<*>,
    val metricFacadeProvider: MetricFacadeFactory
) : i7.d_2<FingerprintHandler> {

    override fun get(): FingerprintHandler = i7.i_2.e(
        FingerprintHandler(
            fingerprintInteractorProvider.get() as FingerprintInteractor,
            storageProvider.get() as SPayStorage,
            reducerProvider.get() as Reducer,
            metricFacadeProvider.get() as MetricFacade
        )
    ) as FingerprintHandler

}

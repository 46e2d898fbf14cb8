/*
 * Wires the SDK session's object graph: one shared data contract, reducer, storage, metrics,
 * features and auth state, and a Retrofit gateway client with a logging interceptor. The token and
 * card-loading handlers are built on these. SPayComponentHolder keeps the current graph in a
 * static field so fragments and the view model factory can reach it. ViewModelFactory delegates to
 * createViewModel, which hands every view model the same shared instances.
 */
package spay.checkout

import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.net.URI
import javax.inject.Provider
import npi.spay.AppTokenAuthenticator
import npi.spay.AppTokenRepository
import npi.spay.AppTokenResolver
import npi.spay.AppTokenStore
import npi.spay.GetCardsListHandler
import npi.spay.GetListOfCardsUseCase
import npi.spay.JsonUtils
import npi.spay.LoggingContract
import npi.spay.LoggingInterceptorFactory
import npi.spay.MerchantOptionsRepository
import npi.spay.RedirectViewModel
import npi.spay.SdkAuthDataService
import npi.spay.SelectCardPreparationHelper
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ru.evtatia.sdk.kassa.payments.R
import spay.seamlessAuth.core.data.model.OIDCStand

/** The SDK session's objects; the SDK's activity makes one per session. */
object SPayComponentHolder {
    /**
     * Null until RedirectActivity sets it; BaseFragment's fallback reads it with !!.
     */
    var component: SPayComponent? = null
}

typealias SpayDi = SPayComponentHolder

class SPayComponent(val graph: SPayGraph)

/** Builds the session's objects. The gateway and OIDC addresses are settings (spay_strings.xml). */
class SPayGraph(context: Context, networkLogAllowed: Boolean) {
    private val appContext = context.applicationContext
    /**
     * Used as Retrofit's base URL and as the prefix of the sign-in address, so it must end with a
     * slash, which Retrofit requires of a base URL.
     */
    private val gatewayUrl = appContext.getString(R.string.spay_gateway_url)
    val sPayDataContract = SPayDataContractImpl()
    val reducer = SPaySdkReducerImpl()
    val storage = SPayStorageImpl(sPayDataContract)
    val metricFacade = MetricFacade()
    val featuresHandler = FeaturesHandler()
    val authHandler = AuthHandlerImpl()
    /**
     * True only when the host app's manifest marks it debuggable; the logging contract receives
     * it.
     */
    private val debuggable = appContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    /**
     * The factory receives the debug flag and the caller's networkLogAllowed choice through
     * providers.
     */
    private val loggingInterceptorFactory = LoggingInterceptorFactory(
        Provider { LoggingContract(debuggable) },
        Provider { MerchantOptionsRepository(networkLogAllowed) },
    )
    /**
     * The one gateway client: the payment handler, the token repository, the card loading and the
     * logout view model all call through it.
     */
    internal val api: SpayGatewayApi = Retrofit.Builder()
        .baseUrl(gatewayUrl)
        .client(OkHttpClient.Builder().addInterceptor(loggingInterceptorFactory.get()).build())
        .addConverterFactory(GsonConverterFactory.create(JsonUtils.gson))
        .build()
        .create(SpayGatewayApi::class.java)
    internal val paymentHandler = PaymentHandler(api, sPayDataContract)
    val appTokenStore = AppTokenStore(appContext)
    /**
     * With a gateway URL ending in a slash, the sign-in address is that URL followed by
     * sdk-gateway/v1/sdkAuth.
     */
    val appTokenResolver = AppTokenResolver(appTokenStore, AppTokenRepository(api, gatewayUrl + "sdk-gateway/v1/sdkAuth"))
    /**
     * A getter, so each read builds a new list and authenticator over the same resolver.
     */
    val authenticators get() = listOf(AppTokenAuthenticator(appTokenResolver))
    internal val getCardsListHandler = GetCardsListHandler(
        GetListOfCardsUseCase(api), reducer, sPayDataContract, SdkAuthDataService(authHandler), featuresHandler,
        SelectCardPreparationHelper(sPayDataContract, api, featuresHandler), storage,
    )

    /**
     * Each get() builds a new factory, and every factory is backed by this graph.
     */
    val viewModelFactoryProvider = Provider { ViewModelFactory(this) }
    /**
     * Typed as the interfaces so the providers match BaseFragment's field types.
     */
    val sPayDataContractProvider = Provider<SPayDataContract> { sPayDataContract }
    val resourceStoreProvider = Provider { appContext.resources }
    val navigatorProvider = Provider<SPaySdkReducer> { reducer }

    init {
        // Every graph built sets this shared OIDC address from the resources; a malformed address
        // makes the URI constructor throw.
        OIDCStand.actualOIDCStand = OIDCStand(URI(appContext.getString(R.string.spay_oidc_url)))
    }

    /**
     * Matches the exact class: a subclass or any class not listed throws IllegalArgumentException
     * when a fragment asks for it.
     */
    internal fun createViewModel(modelClass: Class<*>): ViewModel = when (modelClass) {
        BnplViewModel::class.java -> BnplViewModel(
            metricFacade, sPayDataContract, storage, reducer, featuresHandler, authHandler,
            GetAgreementLinksTitlesUseCase(appContext),
        )
        RetryWithoutBnplViewModel::class.java -> RetryWithoutBnplViewModel(metricFacade, sPayDataContract, reducer, paymentHandler)
        SuccessPaymentViewModel::class.java -> SuccessPaymentViewModel(metricFacade, sPayDataContract, reducer)
        // The failure text is resolved here so the view model needs no context.
        LogoutViewModel::class.java -> LogoutViewModel(metricFacade, sPayDataContract, reducer, api, appContext.getString(R.string.spay_logout_failed))
        RedirectViewModel::class.java -> RedirectViewModel(reducer, sPayDataContract, appContext.getString(R.string.spay_issue_card_url))
        else -> throw IllegalArgumentException("Unknown view model: $modelClass")
    }
}

class ViewModelFactory(private val graph: SPayGraph) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>) = graph.createViewModel(modelClass) as T
}

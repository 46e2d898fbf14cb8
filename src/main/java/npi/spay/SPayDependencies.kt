/*
 * Wires the payment dependency graph in its initializer from an AppComponent: storage, networking,
 * the data source, the reducer and many handler factories are created in dependency order and fed
 * into one factory per view model. The 31 view model factories are collected into a map keyed by
 * view model class, which is wrapped in a ViewModelFactory and exposed as dispatcherProvider.
 * Seven providers are kept as properties, and every other product exists only as a local handed to
 * the factories that take it. createSPayService later reads several of those properties together
 * with AppComponent providers to assemble a repository and a service on each call.
 */
package npi.spay

/**
 * Everything not built in init comes from appComponent, whose providers and factories are only
 * read here, never created.
 */
class SPayDependencies(
    val appComponent: AppComponent
) {
    /**
     * These seven properties are the only init products reachable from outside; each holds the
     * value returned by i7.c_2.b, typed with a star projection, so code reading them casts what
     * get returns, as createSPayService does.
     */
    val storageProvider: u8.a_2<*>
    val apiServiceProvider: u8.a_2<*>
    val dataSourceProvider: u8.a_2<*>
    val reducerProvider: u8.a_2<*>
    val resultMapperProvider: u8.a_2<*>
    val seamlessAuthFeatureProvider: u8.a_2<*>
    val dispatcherProvider: u8.a_2<*>

    /**
     * Steps run top to bottom, and each factory receives references to objects made above it, so a
     * new dependency must be placed below everything it takes and above everything that takes it.
     */
    init {
        // Storage comes first because most later factories take it; the same wrapped object is
        // handed to every one of them.
        storageProvider = i7.c_2.b(SPayStorageFactory())
        // Left unwrapped, and this one factory object is reused by the HTTP client,
        // MainViewModelFactory and AuthViewModelFactory.
        val apiClientFactory = ApiClientFactory(appComponent.contextFactory)
        // The network chain runs HTTP client, API service (which adds the client config), API
        // gateway, then remote source, each step taking the wrapped provider of the step before.
        val httpClientProvider = i7.c_2.b(HttpClientFactory(apiClientFactory, appComponent.schedulersFactory))
        // Kept as a property because many later factories take it directly, among them start,
        // bank, bonuses, receipt, root, subscription and SBP.
        apiServiceProvider = i7.c_2.b(ApiServiceFactory(httpClientProvider, appComponent.clientConfigProvider))
        // The gateway goes to the remote source and, separately, to MainViewModelFactory.
        val apiGatewayProvider = i7.c_2.b(ApiGatewayFactory(apiServiceProvider))
        // The remote source also reads endpoints and the features handler, and is shared by the
        // data source, MainViewModelFactory and PartsPayHandlerFactory.
        val remoteSourceProvider = i7.c_2.b(
            RemoteSourceFactory(
                apiGatewayProvider,
                appComponent.endpointsProvider,
                appComponent.featuresHandlerProvider
            )
        )
        // This single LocalCacheFactory object is given both to the data source and to
        // RedirectViewModelFactory.
        val localCacheFactory = LocalCacheFactory()
        // Combines context, remote source and local cache; kept as a property because
        // createSPayService reads it to build the repository.
        dataSourceProvider = i7.c_2.b(
            SPayDataSourceFactory(
                appComponent.contextFactory,
                remoteSourceProvider,
                localCacheFactory,
                appComponent.featuresHandlerProvider
            )
        )
        // Unwrapped and passed as the same object to the start, OTP, cards, payment and many other
        // handler factories below, as well as to authFlowFactory; it is built on the data source,
        // contract, features, metrics and logger.
        val sessionHandlerFactory = SessionHandlerFactory(
            dataSourceProvider,
            appComponent.dataContractProvider,
            appComponent.featuresHandlerProvider,
            appComponent.metricFacadeFactory,
            appComponent.loggerFactory
        )
        // Kept as a property and taken by most handler factories and by every one of the 31 view
        // model factories; it depends on storage, the data contract and metrics.
        reducerProvider = i7.c_2.b(
            ReducerFactory(
                storageProvider,
                appComponent.dataContractProvider,
                appComponent.metricFacadeFactory
            )
        )
        // The start handler is consumed only by MainViewModelFactory.
        val startHandlerFactory = StartHandlerFactory(
            sessionHandlerFactory,
            appComponent.schedulersFactory,
            reducerProvider,
            appComponent.dataContractProvider,
            appComponent.featuresHandlerProvider,
            apiServiceProvider
        )
        // One TimerFactory object serves both the OTP and the payment handler factories.
        val timerFactory = TimerFactory()
        // The OTP, cards and payment handler factories are each consumed only by
        // MainViewModelFactory.
        val otpHandlerFactory = OtpHandlerFactory(
            sessionHandlerFactory,
            reducerProvider,
            timerFactory,
            appComponent.featuresHandlerProvider
        )
        val cardsHandlerFactory = CardsHandlerFactory(
            sessionHandlerFactory,
            reducerProvider,
            appComponent.featuresHandlerProvider
        )
        // Unlike OTP and cards, the payment handler also reads the data contract and storage.
        val paymentHandlerFactory = PaymentHandlerFactory(
            sessionHandlerFactory,
            reducerProvider,
            appComponent.dataContractProvider,
            storageProvider,
            appComponent.featuresHandlerProvider,
            timerFactory
        )
        // Receives the fingerprint interactor factory from appComponent along with storage,
        // reducer and metrics, and reaches only MainViewModelFactory.
        val fingerprintInteractorProvider = FingerprintInteractorProvider(
            appComponent.fingerprintInteractorFactory,
            storageProvider,
            reducerProvider,
            appComponent.metricFacadeFactory
        )
        // Built from the same fingerprint interactor factory plus the data contract, and shared by
        // the main and auth view model factories.
        val transactionStatusFactory = TransactionStatusFactory(
            appComponent.fingerprintInteractorFactory,
            appComponent.dataContractProvider
        )
        val billingInfoFactory = BillingInfoFactory(appComponent.dataContractProvider)
        // The invoice handler feeds both SberInfoFactory and PaymentFlowFactory, while the order,
        // consent and loyalty handlers go only into SberInfoFactory.
        val invoiceHandlerFactory = InvoiceHandlerFactory(sessionHandlerFactory, appComponent.dataContractProvider)
        val orderHandlerFactory = OrderHandlerFactory(sessionHandlerFactory, appComponent.dataContractProvider)
        val consentHandlerFactory = ConsentHandlerFactory(sessionHandlerFactory, appComponent.dataContractProvider)
        val loyaltyHandlerFactory = LoyaltyHandlerFactory(
            sessionHandlerFactory,
            reducerProvider,
            appComponent.featuresHandlerProvider
        )
        // Wrapped, and the same object is reused by the SberInfo, payment, one-click, subscription
        // and SBP factories.
        val oneClickMapperProvider = i7.c_2.b(
            OneClickMapperFactory(
                appComponent.featuresHandlerProvider,
                appComponent.dataContractProvider,
                storageProvider,
                appComponent.resourcesProvider
            )
        )
        // Combines the invoice, order, consent and loyalty handlers with storage, the one-click
        // mapper and resources; used only by MainViewModelFactory.
        val sberInfoFactory = SberInfoFactory(
            invoiceHandlerFactory,
            orderHandlerFactory,
            consentHandlerFactory,
            loyaltyHandlerFactory,
            appComponent.dataContractProvider,
            storageProvider,
            oneClickMapperProvider,
            appComponent.resourcesProvider
        )
        // Depends only on the reducer; kept as a property and also passed to the main view model
        // and result flow factories.
        resultMapperProvider = i7.c_2.b(ResultMapperFactory(reducerProvider))
        // The URL builder, logout and bank-bins factories are each consumed only by
        // MainViewModelFactory.
        val urlBuilderFactory = UrlBuilderFactory(
            sessionHandlerFactory,
            reducerProvider,
            appComponent.authHandlerProvider,
            appComponent.setCookieHandlerProvider
        )
        val logoutHandlerFactory = LogoutHandlerFactory(sessionHandlerFactory)
        val bankBinsFactory = BankBinsFactory(reducerProvider)
        // Depends only on context; kept as a property because createSPayService reads it, and it
        // also feeds the main view model and auth flow factories.
        seamlessAuthFeatureProvider = i7.c_2.b(SeamlessAuthFeatureFactory(appComponent.contextFactory))
        // Takes the same inputs as the start handler except the data contract, and goes only into
        // MainViewModelFactory.
        val sPayBankHandlerFactory = SPayBankHandlerFactory(
            sessionHandlerFactory,
            appComponent.schedulersFactory,
            reducerProvider,
            appComponent.featuresHandlerProvider,
            apiServiceProvider
        )
        // The bottom-sheet handler goes to the main and redirect view model factories, the error
        // handler only to main.
        val bottomSheetHandlerFactory = BottomSheetHandlerFactory(sessionHandlerFactory, reducerProvider)
        val errorHandlerFactory = ErrorHandlerFactory(sessionHandlerFactory, reducerProvider)
        // Depends only on context and is shared by the main and auth view model factories.
        val deviceInfoFactory = DeviceInfoFactory(appComponent.contextFactory)
        // Takes 29 positional arguments; storage, reducer, result mapper, API service and
        // seamless-auth are all declared u8.a_2<*>, so swapping two of them still compiles, and
        // any new argument must follow the constructor's parameter order.
        val mainViewModelFactory = MainViewModelFactory(
            storageProvider,
            appComponent.dataContractProvider,
            startHandlerFactory,
            otpHandlerFactory,
            cardsHandlerFactory,
            paymentHandlerFactory,
            fingerprintInteractorProvider,
            transactionStatusFactory,
            billingInfoFactory,
            sberInfoFactory,
            appComponent.featuresHandlerProvider,
            resultMapperProvider,
            reducerProvider,
            urlBuilderFactory,
            appComponent.authHandlerProvider,
            logoutHandlerFactory,
            apiServiceProvider,
            apiClientFactory,
            appComponent.metricFacadeFactory,
            apiGatewayProvider,
            remoteSourceProvider,
            bankBinsFactory,
            appComponent.resourcesProvider,
            seamlessAuthFeatureProvider,
            sPayBankHandlerFactory,
            bottomSheetHandlerFactory,
            errorHandlerFactory,
            appComponent.settingsProvider,
            deviceInfoFactory
        )
        // Every view model factory takes the metric facade factory, data contract and reducer, but
        // their order differs between factories: loading puts the reducer before storage, while
        // cards puts storage first.
        val loadingViewModelFactory = LoadingViewModelFactory(
            appComponent.metricFacadeFactory,
            appComponent.dataContractProvider,
            reducerProvider,
            storageProvider
        )
        // Takes the remote source provider, not the data source, and is shared by both parts-pay
        // view model factories.
        val partsPayHandlerFactory = PartsPayHandlerFactory(remoteSourceProvider, appComponent.dataContractProvider)
        val partsPayViewModelFactory = PartsPayViewModelFactory(
            appComponent.metricFacadeFactory,
            appComponent.dataContractProvider,
            storageProvider,
            reducerProvider,
            appComponent.featuresHandlerProvider,
            partsPayHandlerFactory
        )
        // The offer screen takes the auth handler as well as the parts-pay screen's inputs.
        val partsPayOfferViewModelFactory = PartsPayOfferViewModelFactory(
            appComponent.metricFacadeFactory,
            appComponent.dataContractProvider,
            storageProvider,
            reducerProvider,
            appComponent.featuresHandlerProvider,
            appComponent.authHandlerProvider,
            partsPayHandlerFactory
        )
        // Wrapped and shared by the payment view model and payment flow factories.
        val paymentResultProvider = i7.c_2.b(
            PaymentResultFactory(storageProvider, appComponent.featuresHandlerProvider)
        )
        val paymentViewModelFactory = PaymentViewModelFactory(
            appComponent.metricFacadeFactory,
            appComponent.dataContractProvider,
            appComponent.featuresHandlerProvider,
            storageProvider,
            reducerProvider,
            appComponent.authHandlerProvider,
            oneClickMapperProvider,
            apiServiceProvider,
            paymentResultProvider
        )
        val cardsViewModelFactory = CardsViewModelFactory(
            appComponent.metricFacadeFactory,
            appComponent.dataContractProvider,
            storageProvider,
            reducerProvider,
            appComponent.featuresHandlerProvider
        )
        val errorViewModelFactory = ErrorViewModelFactory(
            appComponent.metricFacadeFactory,
            appComponent.dataContractProvider,
            storageProvider,
            reducerProvider
        )
        val successViewModelFactory = SuccessViewModelFactory(
            appComponent.metricFacadeFactory,
            appComponent.dataContractProvider,
            reducerProvider,
            storageProvider
        )
        val limitsViewModelFactory = LimitsViewModelFactory(
            appComponent.metricFacadeFactory,
            appComponent.dataContractProvider,
            reducerProvider,
            storageProvider
        )
        val helpViewModelFactory = HelpViewModelFactory(
            appComponent.metricFacadeFactory,
            appComponent.dataContractProvider,
            reducerProvider,
            storageProvider
        )
        // The bonuses and receipt factories take the API service and no storage.
        val bonusesViewModelFactory = BonusesViewModelFactory(
            appComponent.metricFacadeFactory,
            appComponent.dataContractProvider,
            reducerProvider,
            apiServiceProvider
        )
        val profileViewModelFactory = ProfileViewModelFactory(
            appComponent.metricFacadeFactory,
            appComponent.dataContractProvider,
            storageProvider,
            reducerProvider,
            appComponent.featuresHandlerProvider
        )
        // Depends only on context and is used only by the share view model factory.
        val shareHandlerFactory = ShareHandlerFactory(appComponent.contextFactory)
        val shareViewModelFactory = ShareViewModelFactory(
            appComponent.metricFacadeFactory,
            appComponent.dataContractProvider,
            reducerProvider,
            storageProvider,
            shareHandlerFactory
        )
        // Uses only the data contract; the web view model factory that takes it gets no storage.
        val webUrlFactory = WebUrlFactory(appComponent.dataContractProvider)
        val webViewModelFactory = WebViewModelFactory(
            appComponent.metricFacadeFactory,
            appComponent.dataContractProvider,
            webUrlFactory,
            reducerProvider
        )
        // Shared by the auth view model factory and by the OTP, bank-bin, PIN, phone, password,
        // one-click and subscription factories; it takes the session handler factory as its last
        // argument.
        val authFlowFactory = AuthFlowFactory(
            appComponent.dataContractProvider,
            storageProvider,
            appComponent.featuresHandlerProvider,
            appComponent.authHandlerProvider,
            appComponent.setCookieHandlerProvider,
            seamlessAuthFeatureProvider,
            appComponent.metricFacadeFactory,
            sessionHandlerFactory
        )
        // The navigation handler goes only into the payment flow, which in turn goes only into
        // AuthViewModelFactory.
        val navigationHandlerFactory = NavigationHandlerFactory(sessionHandlerFactory)
        val paymentFlowFactory = PaymentFlowFactory(
            invoiceHandlerFactory,
            reducerProvider,
            appComponent.dataContractProvider,
            navigationHandlerFactory,
            appComponent.featuresHandlerProvider,
            paymentResultProvider,
            storageProvider
        )
        // The only use here of appComponent.navigatorFactory; the result flow is consumed only by
        // AuthViewModelFactory.
        val resultFlowFactory = ResultFlowFactory(
            appComponent.dataContractProvider,
            appComponent.metricFacadeFactory,
            resultMapperProvider,
            appComponent.authHandlerProvider,
            reducerProvider,
            apiServiceProvider,
            appComponent.navigatorFactory
        )
        // Reads just the auth handler and metrics, and is used only by the auth view model
        // factory.
        val s2sHandlerFactory = S2SHandlerFactory(appComponent.authHandlerProvider, appComponent.metricFacadeFactory)
        // Shared by the auth and redirect view model factories.
        val screenHandlerFactory = ScreenHandlerFactory(sessionHandlerFactory, reducerProvider)
        // Takes 17 positional arguments and is the only consumer of appComponent.analyticsFactory.
        val authViewModelFactory = AuthViewModelFactory(
            storageProvider,
            appComponent.dataContractProvider,
            reducerProvider,
            appComponent.metricFacadeFactory,
            authFlowFactory,
            appComponent.authHandlerProvider,
            paymentFlowFactory,
            resultFlowFactory,
            s2sHandlerFactory,
            screenHandlerFactory,
            apiClientFactory,
            deviceInfoFactory,
            transactionStatusFactory,
            appComponent.featuresHandlerProvider,
            appComponent.resourcesProvider,
            apiServiceProvider,
            appComponent.analyticsFactory
        )
        // The review and agreement handlers feed only the redirect view model factory, which also
        // receives the local cache factory made for the data source.
        val reviewHandlerFactory = ReviewHandlerFactory(sessionHandlerFactory, reducerProvider)
        val agreementHandlerFactory = AgreementHandlerFactory(sessionHandlerFactory, reducerProvider)
        val redirectViewModelFactory = RedirectViewModelFactory(
            appComponent.metricFacadeFactory,
            appComponent.dataContractProvider,
            reducerProvider,
            storageProvider,
            reviewHandlerFactory,
            screenHandlerFactory,
            bottomSheetHandlerFactory,
            agreementHandlerFactory,
            localCacheFactory
        )
        // Distinct from bankBinsFactory above; this handler feeds only the root view model
        // factory.
        val bankBinHandlerFactory = BankBinHandlerFactory(
            sessionHandlerFactory,
            storageProvider,
            reducerProvider,
            appComponent.dataContractProvider
        )
        // Root also gets the set-cookie handler and the API service.
        val rootViewModelFactory = RootViewModelFactory(
            appComponent.metricFacadeFactory,
            appComponent.dataContractProvider,
            reducerProvider,
            storageProvider,
            appComponent.authHandlerProvider,
            bankBinHandlerFactory,
            appComponent.setCookieHandlerProvider,
            apiServiceProvider
        )
        // The check-user, settings and permissions factories take only contract, reducer and
        // metrics, in that order.
        val checkUserViewModelFactory = CheckUserViewModelFactory(
            appComponent.dataContractProvider,
            reducerProvider,
            appComponent.metricFacadeFactory
        )
        // The OTP, PIN, phone and password factories take identical argument lists in the same
        // order.
        val otpViewModelFactory = OtpViewModelFactory(
            appComponent.metricFacadeFactory,
            appComponent.dataContractProvider,
            authFlowFactory,
            reducerProvider,
            storageProvider
        )
        val bankBinViewModelFactory = BankBinViewModelFactory(
            appComponent.metricFacadeFactory,
            appComponent.dataContractProvider,
            authFlowFactory,
            reducerProvider,
            storageProvider,
            appComponent.featuresHandlerProvider,
            appComponent.authHandlerProvider
        )
        val pinViewModelFactory = PinViewModelFactory(
            appComponent.metricFacadeFactory,
            appComponent.dataContractProvider,
            authFlowFactory,
            reducerProvider,
            storageProvider
        )
        val phoneViewModelFactory = PhoneViewModelFactory(
            appComponent.metricFacadeFactory,
            appComponent.dataContractProvider,
            authFlowFactory,
            reducerProvider,
            storageProvider
        )
        val passwordViewModelFactory = PasswordViewModelFactory(
            appComponent.metricFacadeFactory,
            appComponent.dataContractProvider,
            authFlowFactory,
            reducerProvider,
            storageProvider
        )
        // One-click adds the mapper to that list, and subscription adds the mapper, the API
        // service and features.
        val oneClickViewModelFactory = OneClickViewModelFactory(
            appComponent.metricFacadeFactory,
            appComponent.dataContractProvider,
            authFlowFactory,
            reducerProvider,
            storageProvider,
            oneClickMapperProvider
        )
        val subscriptionViewModelFactory = SubscriptionViewModelFactory(
            appComponent.metricFacadeFactory,
            appComponent.dataContractProvider,
            authFlowFactory,
            reducerProvider,
            storageProvider,
            oneClickMapperProvider,
            apiServiceProvider,
            appComponent.featuresHandlerProvider
        )
        // Unlike one-click and subscription, the SBP factory gets no auth flow.
        val sbpViewModelFactory = SbpViewModelFactory(
            appComponent.metricFacadeFactory,
            appComponent.dataContractProvider,
            reducerProvider,
            oneClickMapperProvider,
            appComponent.featuresHandlerProvider,
            storageProvider,
            apiServiceProvider
        )
        val banksViewModelFactory = BanksViewModelFactory(
            appComponent.metricFacadeFactory,
            appComponent.dataContractProvider,
            reducerProvider,
            storageProvider
        )
        val receiptViewModelFactory = ReceiptViewModelFactory(
            appComponent.metricFacadeFactory,
            appComponent.dataContractProvider,
            reducerProvider,
            apiServiceProvider
        )
        val settingsViewModelFactory = SettingsViewModelFactory(
            appComponent.dataContractProvider,
            reducerProvider,
            appComponent.metricFacadeFactory
        )
        val permissionsViewModelFactory = PermissionsViewModelFactory(
            appComponent.dataContractProvider,
            reducerProvider,
            appComponent.metricFacadeFactory
        )
        // Exit also receives the auth handler.
        val exitViewModelFactory = ExitViewModelFactory(
            appComponent.metricFacadeFactory,
            appComponent.dataContractProvider,
            reducerProvider,
            storageProvider,
            appComponent.authHandlerProvider
        )

        // view model factories keyed by view model class
        val viewModelFactories = i7.h_2.b(31)
            .d(MainViewModel::class.java, mainViewModelFactory)
            .d(LoadingViewModel::class.java, loadingViewModelFactory)
            .d(PartsPayViewModel::class.java, partsPayViewModelFactory)
            .d(PartsPayOfferViewModel::class.java, partsPayOfferViewModelFactory)
            .d(PaymentViewModel::class.java, paymentViewModelFactory)
            .d(CardsViewModel::class.java, cardsViewModelFactory)
            .d(ErrorViewModel::class.java, errorViewModelFactory)
            .d(SuccessViewModel::class.java, successViewModelFactory)
            .d(LimitsViewModel::class.java, limitsViewModelFactory)
            .d(HelpViewModel::class.java, helpViewModelFactory)
            .d(BonusesViewModel::class.java, bonusesViewModelFactory)
            .d(ProfileViewModel::class.java, profileViewModelFactory)
            .d(ShareViewModel::class.java, shareViewModelFactory)
            .d(WebViewModel::class.java, webViewModelFactory)
            .d(AuthViewModel::class.java, authViewModelFactory)
            .d(RedirectViewModel::class.java, redirectViewModelFactory)
            .d(RootViewModel::class.java, rootViewModelFactory)
            .d(CheckUserViewModel::class.java, checkUserViewModelFactory)
            .d(OtpViewModel::class.java, otpViewModelFactory)
            .d(BankBinViewModel::class.java, bankBinViewModelFactory)
            .d(PinViewModel::class.java, pinViewModelFactory)
            .d(PhoneViewModel::class.java, phoneViewModelFactory)
            .d(PasswordViewModel::class.java, passwordViewModelFactory)
            .d(OneClickViewModel::class.java, oneClickViewModelFactory)
            .d(SubscriptionViewModel::class.java, subscriptionViewModelFactory)
            .d(SbpViewModel::class.java, sbpViewModelFactory)
            .d(BanksViewModel::class.java, banksViewModelFactory)
            .d(ReceiptViewModel::class.java, receiptViewModelFactory)
            .d(SettingsViewModel::class.java, settingsViewModelFactory)
            .d(PermissionsViewModel::class.java, permissionsViewModelFactory)
            .d(ExitViewModel::class.java, exitViewModelFactory)
            .b()
        // The map above has 31 .d entries, one per view model class, which equals the 31 passed to
        // i7.h_2.b; a view model class with no entry is absent from the map handed to
        // ViewModelFactory.
        dispatcherProvider = i7.c_2.b(ViewModelFactory(viewModelFactories))
    }

    /**
     * Reads provider values afresh on every call and casts each to a concrete type, so a provider
     * that yields another type makes this throw ClassCastException.
     */
    fun createSPayService(): SPayService {
        // The data contract and features handler are read once for the service and again for the
        // repository, and metricFacade() is likewise called twice; whether each pair is the same
        // object depends on those providers.
        val dataContract = appComponent.dataContractProvider.get() as SPayDataContract
        val storage = storageProvider.get() as SPayStorage
        val featuresHandler = appComponent.featuresHandlerProvider.get() as FeaturesHandler
        val authHandler = appComponent.authHandlerProvider.get() as AuthHandler
        val setCookieHandler = appComponent.setCookieHandlerProvider.get() as SetCookieHandler
        val seamlessAuthFeature = seamlessAuthFeatureProvider.get() as SeamlessAuthFeature
        val metricFacade = appComponent.metricFacade()
        val sPayDataSource = dataSourceProvider.get() as SPayDataSource
        val sPayDataContract = appComponent.dataContractProvider.get() as SPayDataContract
        val repositoryFeaturesHandler = appComponent.featuresHandlerProvider.get() as FeaturesHandler
        val repositoryMetricFacade = appComponent.metricFacade()
        val scope = appComponent.scope
        // The repository receives two separate NetworkErrorHandlerImpl objects in different
        // parameter positions: this one passed through i7.i_2.e and typed as NetworkErrorHandler,
        // and the plain one on the next line.
        val networkErrorHandler = i7.i_2.e(NetworkErrorHandlerImpl()) as NetworkErrorHandler
        val networkErrorHandlerImpl = NetworkErrorHandlerImpl()
        val apiResponseErrorHandlerImpl = ApiResponseErrorHandlerImpl()
        // A new SPayRepositoryImpl is constructed on each call from the data source and the second
        // set of contract, features and metrics reads.
        val sPayRepository = i7.i_2.e(
            SPayRepositoryImpl(
                sPayDataSource,
                sPayDataContract,
                repositoryFeaturesHandler,
                repositoryMetricFacade,
                networkErrorHandler,
                networkErrorHandlerImpl,
                apiResponseErrorHandlerImpl
            )
        ) as SPayRepository
        // A new SPayService is constructed on each call from the first set of reads, storage, the
        // auth, cookie and seamless-auth values, and the repository built above.
        return i7.i_2.e(
            SPayService(
                dataContract,
                storage,
                featuresHandler,
                authHandler,
                setCookieHandler,
                seamlessAuthFeature,
                metricFacade,
                sPayRepository
            )
        ) as SPayService
    }
}

/*
 * Factory that builds a new ActionDispatcher on every get call. It pulls the processor,
 * repository, navigator, logger and config from their providers in that order. Each result is cast
 * to its expected type, so a provider returning the wrong type fails with ClassCastException.
 */
package npi.spay;

import di.Factory;

import inject.Provider;

public final class ProcessorProvider implements Factory {

    public final ProcessorFactory processorProvider;
    public final Provider repositoryProvider;
    public final Provider navigatorProvider;
    public final Provider loggerProvider;
    public final Provider configProvider;

    public ProcessorProvider(
            ProcessorFactory processorProvider,
            Provider repositoryProvider,
            Provider navigatorProvider,
            Provider loggerProvider,
            Provider configProvider
    ) {
        this.processorProvider = processorProvider;
        this.repositoryProvider = repositoryProvider;
        this.navigatorProvider = navigatorProvider;
        this.loggerProvider = loggerProvider;
        this.configProvider = configProvider;
    }

    @Override
    public Object get() {
        // The providers are queried afresh on each get, so whether dependencies are shared depends
        // on what each provider returns.
        Processor processor = (Processor) processorProvider.get();
        Repository repository = (Repository) repositoryProvider.get();
        Navigator navigator = (Navigator) navigatorProvider.get();
        Logger logger = (Logger) loggerProvider.get();
        Config config = (Config) configProvider.get();

        return new ActionDispatcher(processor, repository, navigator, logger, config);
    }
}

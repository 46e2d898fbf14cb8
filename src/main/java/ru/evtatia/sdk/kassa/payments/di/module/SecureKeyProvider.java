/*
 * Builds the secure key on demand from the same store and storage pair that the cipher provider
 * uses.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import ru.evtatia.sdk.kassa.payments.secure.SecureStorage;
import ru.evtatia.sdk.kassa.payments.secure.SecureStore;

import x7.d_2;
import x7.i;
import x7.j_2;

/**
 * {@link SecureModule#provideSecureKey}
 */
public final class SecureKeyProvider
        implements d_2 {

    public final j_2 keyStore;
    public final j_2 keyProvider;

    public SecureKeyProvider(SecureModule secureModule,
                             j_2 keyStore,
                             j_2 keyProvider) {

        this.keyStore = keyStore;
        this.keyProvider = keyProvider;
    }

    /**
     * Both values are fetched again on each call and passed to the static
     * SecureModule.provideSecureKey. A result that is not a SecureStore or a SecureStorage throws
     * ClassCastException here.
     */
    public
    @Override
    Object get() {
        return i.f(SecureModule.provideSecureKey(
                    (SecureStore) keyStore.get(),
                    (SecureStorage) keyProvider.get()));
    }
}

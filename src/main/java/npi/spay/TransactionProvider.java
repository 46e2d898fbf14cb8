/*
 * Factory that builds a new Transaction around the repository taken from its provider on every
 * get. A result that is not a Repository fails the cast.
 */
package npi.spay;

import di.Factory;

import inject.Provider;

public final class TransactionProvider implements Factory {

    public final Provider provider;

    public TransactionProvider(Provider provider) {
        this.provider = provider;
    }

    @Override
    public Object get() {
        Repository repository = (Repository) provider.get();

        Transaction transaction = new Transaction(repository);

        return transaction;
    }
}

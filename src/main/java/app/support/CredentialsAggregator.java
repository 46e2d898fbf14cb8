/*
 * Combines up to two CredentialsProvider implementations, found by class name at runtime, into one
 * provider. create checks whether each class exists and instantiates each one that is present. get
 * then concatenates their lists, the first provider's entries before the second's, and skips any
 * provider that is absent.
 */
package app.support;

import credentials.CredentialsProvider;
import games.my.mrgs.internal.ReflectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CredentialsAggregator implements CredentialsProvider {

    /**
     * Either field may be null when its class is missing at runtime.
     */
    private final CredentialsProvider first;
    private final CredentialsProvider second;

    private CredentialsAggregator(CredentialsProvider first, CredentialsProvider second) {
        this.first = first;
        this.second = second;
    }

    public static CredentialsProvider create() {
        CredentialsProvider first = null;
        CredentialsProvider second = null;
        try {
            if (ReflectionUtils.isClassExists("games.my.mrgs.authentication.internal.CredentialsProvider")) {
                first = (CredentialsProvider) ReflectionUtils.createInstance("games.my.mrgs.authentication.internal.CredentialsProvider").getInstance();
            }

            if (ReflectionUtils.isClassExists("games.my.mrgs.authentication.facebook.internal.CredentialsProvider")) {
                second = (CredentialsProvider) ReflectionUtils.createInstance("games.my.mrgs.authentication.facebook.internal.CredentialsProvider").getInstance();
            }
        } catch (Throwable ignored) {
            // Any failure while checking or instantiating, including a failed cast, discards both
            // providers, even one already created, so get then returns an empty list.
            return new CredentialsAggregator(null, null);
        }

        return new CredentialsAggregator(first, second);
    }

    @Override
    public List get() {
        List list = new ArrayList<>();
        if (first != null) {
            list.addAll((Collection) first.get());
        }

        if (second != null) {
            list.addAll((Collection) second.get());
        }

        return list;
    }
}

/*
 * Contract for requesting or refreshing credentials through a callback and reading the user id.
 */
package games.my.mrgs.internal.store;

import callbacks.ResultCallback;

public interface CredentialStore {
    Object requestCredentials(ResultCallback parcelDome);

    String getUserId();

    Object refreshCredentials(ResultCallback parcelDome);
}

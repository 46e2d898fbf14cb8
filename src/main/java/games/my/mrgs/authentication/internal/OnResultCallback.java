package games.my.mrgs.authentication.internal;

import androidx.annotation.RestrictTo;

/**
 * Receives a result or the failure that replaced it.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface OnResultCallback<T, E> {
    void onSuccess(T result);

    void onFailure(E error);
}

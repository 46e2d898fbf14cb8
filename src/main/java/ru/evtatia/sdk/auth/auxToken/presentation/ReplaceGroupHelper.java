package ru.evtatia.sdk.auth.auxToken.presentation;

import androidx.compose.runtime.Composer;

import ru.evtatia.sdk.march.MarchViewModel;

/**
 * Helper class for replace group.
 */
public abstract class ReplaceGroupHelper {

    /**
     * Ends the current replace group, starts a new one with the given key and checks if the instance was changed.
     *
     * @param composer composer.
     * @param key      key.
     * @param input    input.
     * @return true if the instance was changed.
     */
    public static boolean replaceGroupChanged(Composer composer, int key, MarchViewModel input) {
        // The caller must already be inside a replace group. It is closed first so the new group
        // opens beside it rather than inside it.
        composer.endReplaceGroup();
        composer.startReplaceGroup(key);
        return composer.changedInstance(input);
    }
}

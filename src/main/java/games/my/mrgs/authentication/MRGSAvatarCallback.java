/*
 * Success carries the avatar Bitmap and failure an MRGSError.
 */
package games.my.mrgs.authentication;

import android.graphics.Bitmap;

import games.my.mrgs.MRGSError;

/**
 * Receives a user's avatar.
 */
public interface MRGSAvatarCallback {
    void onSuccess(Bitmap avatar);

    void onError(MRGSError error);
}

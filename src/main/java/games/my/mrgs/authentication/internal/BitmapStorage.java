/*
 * Fetches the current user's avatar and stores it as a PNG file, reporting the outcome through
 * BitmapStorageCallback. The public saveAvatarToFile asks the authentication object for the
 * current user, the private overload requests that user's avatar at the given size, and the
 * resulting bitmap is written on a background thread. An error at any step goes straight to
 * onError, and each later step runs only after the one before succeeds.
 */
package games.my.mrgs.authentication.internal;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSError;
import games.my.mrgs.authentication.MRGSAuthentication;
import games.my.mrgs.authentication.MRGSAvatarCallback;
import games.my.mrgs.authentication.MRGSUser;
import games.my.mrgs.utils.MRGSFileManager;
import games.my.mrgs.utils.MRGSStringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import games.my.mrgs.utils.MRGSThreadUtil;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class BitmapStorage {

	public interface BitmapStorageCallback {
		void onError(MRGSError error);
		void onSuccess(String pathToFile);
	}

	/**
	 * Runs on a background thread, so both callback methods are invoked from that thread. Every
	 * call writes the same avatar.png in the auth directory, replacing any earlier avatar.
	 */
	private void saveBitmapToFileAsync(final Bitmap b, final BitmapStorageCallback bitmapStorageCallback) {
		MRGSThreadUtil.invokeInBackground(new Runnable() {
			@Override
			public void run() {
				File storageDir = new File(MRGSFileManager.getAuthPath());
				File avatarFile = new File(storageDir, "avatar.png");

				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try {
					// PNG is lossless, so the quality argument 0 is ignored by Bitmap.compress;
					// the image is encoded in memory before the file is opened.
					b.compress(Bitmap.CompressFormat.PNG, 0, out);
					byte[] data = out.toByteArray();

					// If the auth directory does not exist, this throws FileNotFoundException, an
					// IOException, which lands in the catch and is reported through onError.
					FileOutputStream fos = new FileOutputStream(avatarFile);

					try {
						fos.write(data);
						fos.flush();
					} finally {
						fos.close();
					}
				} catch (IOException ex) {
					// An IOException without a message still yields a non-empty error text.
					String errorMessage = MRGSStringUtils.isEmpty(ex.getMessage()) ? "Unknown error." : ex.getMessage();
					MRGSError mrgsError = AuthErrors.apiError(errorMessage);

					bitmapStorageCallback.onError(mrgsError);
					return;
				}
				bitmapStorageCallback.onSuccess(avatarFile.getAbsolutePath());
			}
		});
	}

	public void saveAvatarToFile(@NonNull final MRGSAuthentication auth, final int width, final int height, @NonNull final BitmapStorageCallback bitmapStorageCallback) {
		auth.getCurrentUser(new MRGSAuthentication.UserCallback() {
			@Override
			public void onSuccess(@NonNull MRGSUser user) {
				saveAvatarToFile(auth, user, width, height, bitmapStorageCallback);
			}

			@Override
			public void onError(@NonNull MRGSError error) {
				bitmapStorageCallback.onError(error);
			}
		});
	}

	private void saveAvatarToFile(MRGSAuthentication auth, MRGSUser user, int width, int height, final BitmapStorageCallback bitmapStorageCallback) {

		auth.getUserAvatar(user, width, height, new MRGSAvatarCallback() {
			@Override
			public void onError(@NonNull MRGSError error) {
				bitmapStorageCallback.onError(error);
			}

			@Override
			public void onSuccess(@NonNull Bitmap b) {
				saveBitmapToFileAsync(b, bitmapStorageCallback);
			}
		});
	}
}

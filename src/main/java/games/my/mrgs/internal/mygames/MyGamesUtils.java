/*
 * Reads the user file stored under the auth path and decrypts it with a key decoded once when the
 * class loads. It then unmarshalls the result into a MyGamesUser and exposes only its id. Every
 * failure along this path ends in null, never in an exception for the caller.
 */
package games.my.mrgs.internal.mygames;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.CryptoUtils;
import games.my.mrgs.internal.EncodedStrings;
import games.my.mrgs.utils.MRGSFileManager;
import games.my.mrgs.utils.MRGSParcelableUtil;

import java.io.File;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class MyGamesUtils {
    private static final String MYGAMES_USER_PATH = "mygames.user.dat";
    private static final String fileKey = EncodedStrings.decode(EncodedStrings.userFileKey);

    @Nullable
    public static String retrieveUserId() {
        // Stays null unless a user loads. Catching Throwable means a missing file, bad data or a
        // runtime error all yield null.
        String userId = null;
        try {
            MyGamesUser user = loadUser();
            if (user != null) {
                userId = user.userId;
            }
        } catch (Throwable unused) {
        }
        return userId;
    }

    private static MyGamesUser loadUser() {
        File basePath = new File(MRGSFileManager.getAuthPath());
        // A null result means there is no readable file and ends the lookup.
        byte[] file_data = MRGSFileManager.readFile(new File(basePath, MYGAMES_USER_PATH));
        if (file_data == null) {
            return null;
        }

        // getBytes uses the platform default charset to turn the key string into key bytes.
        byte[] decoded_data = CryptoUtils.decrypt(file_data, fileKey.getBytes(), false);
        if (decoded_data == null) {
            return null;
        }
        try {
            // A parsing exception on corrupt data is swallowed and reported as null.
            return MRGSParcelableUtil.unmarshall(decoded_data, MyGamesUser.CREATOR);
        } catch (Exception ignored) {
        }
        return null;
    }
}

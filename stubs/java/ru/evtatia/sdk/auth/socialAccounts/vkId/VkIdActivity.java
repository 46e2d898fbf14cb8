// Stand-in for the VK ID sign-in screen (an outside sign-in service): it answers at once, as the
// service would after the user's choice. It answers "cancelled" unless a test's own call to
// answerWith() set the silent token and user id that the service would hand back.
package ru.evtatia.sdk.auth.socialAccounts.vkId;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class VkIdActivity extends Activity {
    private static String silentToken;
    private static String uuid;

    /** The silent token and user id the next sign-in returns; a null token answers "cancelled". */
    public static void answerWith(String token, String userId) {
        silentToken = token;
        uuid = userId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (silentToken == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent()
                    .putExtra("ru.evtatia.sdk.auth.VkIdSilentToken", silentToken)
                    .putExtra("ru.evtatia.sdk.auth.VkIdUuid", uuid));
        }
        finish();
    }
}

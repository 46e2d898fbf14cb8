// Stand-in for the Sber ID sign-in screen (an outside sign-in service): it answers at once, as
// the service would after the user's choice. It answers "cancelled" unless a test's own call to
// answerWith() set the code the user would approve with; then it returns to the return URL with
// that code and the state it was given.
package ru.evtatia.sdk.auth.socialAccounts.sberId;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import ru.evtatia.sdk.auth.api.account.socialAccount.model.SberOauthCodeParameters;

public class SberIdActivity extends Activity {
    private static String code;

    /** The code the user approves with next; null answers "cancelled". */
    public static void answerWith(String approvedCode) {
        code = approvedCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        SberOauthCodeParameters parameters =
                (SberOauthCodeParameters) in.getSerializableExtra("ru.evtatia.sdk.auth.sberOauthCodeParameters");
        String returnUrl = in.getStringExtra("ru.evtatia.sdk.auth.sberReturnUrl");
        if (code == null || parameters == null || returnUrl == null) {
            setResult(RESULT_CANCELED);
        } else {
            Uri answer = Uri.parse(returnUrl).buildUpon()
                    .appendQueryParameter("code", code).appendQueryParameter("state", parameters.getState()).build();
            setResult(RESULT_OK, new Intent().setData(answer));
        }
        finish();
    }
}

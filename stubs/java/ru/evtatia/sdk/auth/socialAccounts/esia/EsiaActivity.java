// Stand-in for the Gosuslugi (ESIA) sign-in screen (an outside sign-in service): it answers at
// once, as the service would after the user's choice. It answers "cancelled" unless a test's own
// call to answerWith() set the code the user would approve with; then it returns that code and
// the state it was given in the result's data URI.
package ru.evtatia.sdk.auth.socialAccounts.esia;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import ru.evtatia.sdk.auth.api.account.socialAccount.model.EsiaOauthCodeParameters;

public class EsiaActivity extends Activity {
    private static String code;

    /** The code the user approves with next; null answers "cancelled". */
    public static void answerWith(String approvedCode) {
        code = approvedCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EsiaOauthCodeParameters parameters =
                (EsiaOauthCodeParameters) getIntent().getSerializableExtra("ru.evtatia.sdk.auth.esiaOauthCodeParameters");
        if (code == null || parameters == null) {
            setResult(RESULT_CANCELED);
        } else {
            Uri answer = new Uri.Builder().scheme("esia").authority("auth")
                    .appendQueryParameter("code", code).appendQueryParameter("state", parameters.getState()).build();
            setResult(RESULT_OK, new Intent().setData(answer));
        }
        finish();
    }
}

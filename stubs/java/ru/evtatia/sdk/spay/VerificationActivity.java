// Stand-in for the pay service's (spay) verification screen (outside this tree) that phone sign-in
// opens with the action ru.evtatia.sdk.spay.VERIFY, handing it the phone, its mask, the auth context
// id and whether this is a registration. It answers at once, as the screen would after the user's
// choice: "cancelled" unless a test's own call to answerWith(true) said the user passed it.
package ru.evtatia.sdk.spay;

import android.app.Activity;
import android.os.Bundle;

public class VerificationActivity extends Activity {
    private static boolean passed;

    /** Whether the next verification passes; false answers "cancelled". */
    public static void answerWith(boolean verified) {
        passed = verified;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(passed ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}

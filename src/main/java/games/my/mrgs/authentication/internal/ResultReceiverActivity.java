/*
 * Lets code without an activity of its own use startActivityForResult. startIntentForResult packs
 * the target Intent and a ResultReceiver into this activity's extras, and onCreate launches the
 * target once. Both a returned result and a missing target end in deliver, which sends the result
 * code and data to the receiver and then finishes.
 */
package games.my.mrgs.authentication.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.os.BundleCompat;

/**
 * Starts an intent for a result on behalf of code that has no activity of its own, and hands the
 * result Intent, under "ACTIVITY_RESULT", to a ResultReceiver with the result code.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ResultReceiverActivity extends Activity {
    private static final String EXTRA_INTENT = "games.my.mrgs.auth.INTENT";
    private static final String EXTRA_RECEIVER = "games.my.mrgs.auth.RECEIVER";
    private static final int REQUEST_CODE = 7001;

    @Nullable
    private ResultReceiver receiver;

    public static void startIntentForResult(@NonNull Activity activity, @NonNull Intent intent, @NonNull ResultReceiver receiver) {
        Intent start = new Intent(activity, ResultReceiverActivity.class);
        start.putExtra(EXTRA_INTENT, intent);
        start.putExtra(EXTRA_RECEIVER, receiver);
        activity.startActivity(start);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Read on every creation, including after recreation, so a result that arrives later still
        // has a receiver to go to.
        receiver = extras != null ? BundleCompat.getParcelable(extras, EXTRA_RECEIVER, ResultReceiver.class) : null;
        Intent intent = extras != null ? BundleCompat.getParcelable(extras, EXTRA_INTENT, Intent.class) : null;
        // Only the first creation starts the target. A missing target Intent is answered at once
        // with RESULT_CANCELED and no data.
        if (savedInstanceState == null) {
            if (intent == null) {
                deliver(RESULT_CANCELED, null);
            } else {
                startActivityForResult(intent, REQUEST_CODE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            deliver(resultCode, data);
        }
    }

    private void deliver(int resultCode, @Nullable Intent data) {
        // The receiver is cleared after sending, so it gets at most one result and later calls
        // only finish.
        if (receiver != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("ACTIVITY_RESULT", data);
            receiver.send(resultCode, bundle);
            receiver = null;
        }
        finish();
    }
}

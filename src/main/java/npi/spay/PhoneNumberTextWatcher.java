package npi.spay;

import android.text.Editable;
import android.text.TextWatcher;

import spay.sdk.view.PhoneNumberCompositeView;

/**
 * A custom TextWatcher that formats the phone number as the user types,
 * and prevents infinite recursion loops.
 */
public final class PhoneNumberTextWatcher implements TextWatcher {

    public final PhoneNumberCompositeView view;

    public PhoneNumberTextWatcher(PhoneNumberCompositeView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs only outside a formatting pass; a null Editable is skipped.
        if (!view.isFormatting && s != null) {

            // Prevents re-entry when view.setText() triggers this watcher again
            view.isFormatting = true;

            // The whole text is reformatted on each change, not only the edited part.
            String formattedText = PhoneNumberCompositeView.formatPhoneNumber(s.toString());

            view.setText(formattedText);

            // Move the cursor to the end of the formatted text
            view.setSelection(formattedText.length());

            // Releases the guard so subsequent user keystrokes are formatted
            view.isFormatting = false;
        }
    }
}

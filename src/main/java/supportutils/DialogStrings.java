/*
 * Gives the three texts of the support error dialog. Each getter takes the game's localized text
 * when it is there and otherwise falls back to the SDK string resource. A null localization object
 * makes all three fall back.
 */
package supportutils;

import android.content.Context;

import games.my.mrgs.support.MRGSMyGamesSupportLocalization;
import com.dalravia.utils.R;
import games.my.mrgs.utils.MRGSStringUtils;

/**
 * The texts of the support error dialog: the game's localization where it gives one, else the
 * SDK's strings.
 */
public final class DialogStrings {

    private DialogStrings() {
    }

    public static String getTitle(Context context, MRGSMyGamesSupportLocalization localization) {
        return pick(context, localization == null ? null : localization.getErrorTitle(), R.string.support_error_title);
    }

    public static String getMessage(Context context, MRGSMyGamesSupportLocalization localization) {
        return pick(context, localization == null ? null : localization.getErrorMessage(), R.string.support_error_message);
    }

    public static String getPositiveButton(Context context, MRGSMyGamesSupportLocalization localization) {
        return pick(context, localization == null ? null : localization.getErrorButton(), R.string.support_error_button);
    }

    private static String pick(Context context, String localized, int fallback) {
        // Any string that isNotEmpty rejects, such as an empty title, falls back to the resource
        // string, so a game cannot blank a text out.
        return MRGSStringUtils.isNotEmpty(localized) ? localized : context.getString(fallback);
    }
}

/*
 * Maps the device's current night mode to a support widget theme: DARK when night mode is on,
 * LIGHT otherwise.
 */
package supporttheme;

import android.content.Context;
import android.content.res.Configuration;

import games.my.mrgs.support.MRGSMyGamesSupport;

/**
 * Resolves the SYSTEM widget theme from the device's night mode.
 */
public final class ThemeResolver {

    private ThemeResolver() {
    }

    public static MRGSMyGamesSupport.WidgetTheme resolve(Context context) {
        // The mask isolates the night bits of uiMode, so NO and UNDEFINED both fall to LIGHT.
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES
                ? MRGSMyGamesSupport.WidgetTheme.DARK
                : MRGSMyGamesSupport.WidgetTheme.LIGHT;
    }
}

/*
 * Contract for styling the status and navigation bars of a window and view, with dark-mode flags,
 * and for adjusting display cutout mode.
 */
package games.my.mrgs.internal.utils;

import android.view.View;
import android.view.Window;

interface SystemBarStyler2 {
    void apply(SystemBarStyle statusStyle, SystemBarStyle navigationStyle, Window window, View view, boolean statusBarDarkMode, boolean navigationBarDarkMode);

    void adjustLayoutInDisplayCutoutMode(Window window);
}

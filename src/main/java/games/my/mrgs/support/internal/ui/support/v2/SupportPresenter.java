/*
 * Drives the support screen: started, later detached, and asked for the widget's non-null
 * configuration.
 */
package games.my.mrgs.support.internal.ui.support.v2;

import androidx.annotation.NonNull;

import games.my.mrgs.support.MRGSMyGamesSupportWidgetConfig;

public interface SupportPresenter {
    void start();

    void detach();

    @NonNull
    MRGSMyGamesSupportWidgetConfig getConfig();
}

/*
 * Contract for loadable modules: non-null name and version strings, and an init call that reports
 * success as a boolean.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;

import java.util.Map;

public interface Module {

    @NonNull
    String getName();

    @NonNull
    String getVersionString();

    boolean init(MRGService mrgService, MRGServiceParams params, Map serviceConfig, Map value);
}

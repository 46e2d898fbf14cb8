/*
 * A pluggable module reports its name and version and is initialized with the service instance,
 * its parameters and option maps.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;

import java.util.Map;

public interface MRGSModule {

    String getName();

    String getVersionString();

    boolean init(MRGService instance, MRGServiceParams serviceParams, Map options, Map extraParams);
}

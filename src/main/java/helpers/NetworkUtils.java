/*
 * Treats the device as online whenever MRGSDevice reports a reachability other than zero.
 */
package helpers;

import games.my.mrgs.MRGSDevice;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable() {
        return MRGSDevice.getInstance().getReachability() != 0;
    }
}

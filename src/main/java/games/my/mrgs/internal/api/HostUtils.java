package games.my.mrgs.internal.api;

/**
 * Names of the two hosts of one MRGS server: "mrgs.my.games" serves the public API,
 * "mrgs-api.my.games" the REST API.
 */
final class HostUtils {

    private HostUtils() {
    }

    /**
     * Adds "-api" to the first label of a host with at least two dots.
     */
    static String toApiHost(String host) {
        int first = host.indexOf('.');
        if (first == -1 || first == host.lastIndexOf('.') || host.substring(0, first).endsWith("-api")) {
            return host;
        }
        return host.substring(0, first) + "-api" + host.substring(first);
    }

    /**
     * True for a REST API host, which is swapped to the current REST API host.
     */
    static boolean shouldSwap(String host) {
        int first = host.indexOf('.');
        return first != -1 && host.substring(0, first).endsWith("-api");
    }
}

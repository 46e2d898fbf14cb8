package games.my.mrgs.internal.api;

/**
 * Keep-alive settings of a client's connections. HttpURLConnection pools the sockets itself;
 * this turns its keep-alive on for the process.
 */
final class ConnectionPool {
    ConnectionPool() {
        System.setProperty("http.keepAlive", "true");
    }
}

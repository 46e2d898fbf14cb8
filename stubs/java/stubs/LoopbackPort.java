// Part of the stand-in servers (stubs/): binds a stand-in's fixed loopback port. A test runner may
// load a stand-in class more than once in one process (one copy per class loader); the copy that
// starts last takes the port over from the one that served.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class LoopbackPort {
    private LoopbackPort() {}

    /**
     * Binds 127.0.0.1:port for the copy whose server is [current], unless that one serves the port
     * already; then returns null. [key] names the port's owner in the system properties.
     */
    public static HttpServer bind(String key, HttpServer current, int port) throws IOException {
        synchronized (System.getProperties()) {
            Object owner = System.getProperties().get(key);
            if (current != null && owner == current) return null;
            if (owner instanceof HttpServer) ((HttpServer) owner).stop(0);
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            System.getProperties().put(key, server);
            return server;
        }
    }
}

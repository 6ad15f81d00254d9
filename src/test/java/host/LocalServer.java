package host;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The local server that the app's requests reach. The request classes read "lornevel.server" once,
 * when first created, so the whole run keeps one port: the first start picks it, later starts
 * listen on it again.
 */
public final class LocalServer {

    public static MockWebServer start() throws IOException {
        String url = System.getProperty("lornevel.server");
        if (url == null) {
            try (ServerSocket free = new ServerSocket(0)) {
                url = "http://127.0.0.1:" + free.getLocalPort() + "/";
            }
            System.setProperty("lornevel.server", url);
        }
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), HttpUrl.get(url).port());
        return server;
    }
}

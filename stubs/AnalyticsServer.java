import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the analytics collection server: it listens on this machine at the port given,
 * prints each POSTed batch and answers 200. Start it with: java stubs/AnalyticsServer.java PORT
 * (the app's analytics_upload_url in res/values points at port 8089).
 */
public class AnalyticsServer {
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try (InputStream body = exchange.getRequestBody()) {
                System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
                System.out.println(new String(body.readAllBytes(), StandardCharsets.UTF_8));
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.out.println("analytics stand-in listening on " + server.getAddress());
    }
}

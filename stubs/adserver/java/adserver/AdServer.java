// Stand-in for the ad server (www.adserver.example and cdn.adicons.example), an outside ad service
// that is not rebuilt here: a small HTTPS server on 127.0.0.1:443 that answers GetAds with the ads
// of ads.json beside it, records and prints each statistics post, and serves icon.png for every
// icon. The run points both host names at 127.0.0.1 (hosts) and trusts keystore.jks.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AdServer {

    private static final Path DIR = Paths.get("stubs", "adserver");
    private static final char[] PASSWORD = "adserver".toCharArray();

    /** The forms posted to GetAds and to RegisterStatistics, in the order they came. */
    public static final List<Map<String, String>> adRequests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public static final List<Map<String, String>> statistics = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private static HttpsServer server;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(DIR.resolve("keystore.jks").toFile())) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/GetAds/android", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                adRequests.add(record("GetAds", exchange));
                reply(exchange, "application/json", Files.readAllBytes(DIR.resolve("ads.json")));
            }
        });
        server.createContext("/RegisterStatistics", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                statistics.add(record("RegisterStatistics", exchange));
                reply(exchange, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/assets/images/apps/icon/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, "image/png", Files.readAllBytes(DIR.resolve("icon.png")));
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Reads the posted form (Volley ends it with a stray '&') and prints it. */
    private static Map<String, String> record(String name, HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        System.out.println("[adserver] " + name + " " + form);
        return form;
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

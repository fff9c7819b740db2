package com.jalnoren.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the maker's servers, which cannot be reached here: one small HTTP server on
 * 127.0.0.1 serving the endpoints that the app calls. Each endpoint works from the data that a
 * test or a run puts into {@link #data}; none answers with canned content.
 * <p>
 * start() points the app at it: the system property {@code jalnoren.server} (the base that the
 * URL classes read) and, for the fixed hosts that the code names, the JVM's http proxy.
 */
public class StubServer {

    /** Data the endpoints serve, by name; filled by a test or a run. */
    public static final Map<String, Object> data = new ConcurrentHashMap<>();

    /** The last request body or query seen by each path. */
    public static final Map<String, Map<String, String>> received = new ConcurrentHashMap<>();

    private static HttpServer server;

    /**
     * Starts the server (once) and returns its base URL, ending in "/".
     */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // Endpoints, one line per area.
            endpoint("/files/", new DownloadEndpoints());
            endpoint("/User/", new ParentCenterEndpoints());
            endpoint("/Feedback/", new FeedbackEndpoints());
            AdEndpoints.register();
            endpoint("/plugin/", new PluginListEndpoints());
            endpoint("/api.php/v4/msg_push", new PushEndpoints());
            endpoint("/verify/", new VerifyEndpoints());
            endpoint("/api.php/v4/get_activity", new CampaignEndpoints());
            endpoint("/Course/", new CourseEndpoints());
            endpoint("/rest/", new RestEndpoints());
            endpoint("/pay/", new PayEndpoints());
            BoxEndpoints.register();
            endpoint("/video/", new VideoEndpoints());
            server.start();
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("jalnoren.server", base);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
        return base;
    }

    /** Adds an endpoint; the path is matched by prefix, whatever the host asked for. */
    static void endpoint(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    /** The query and form-body parameters of a request; also kept in {@link #received}. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String body = body(exchange);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("json")) {
            params.put("body", body);
        } else {
            parse(body, params);
        }
        received.put(exchange.getRequestURI().getPath(), params);
        return params;
    }

    static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }
}

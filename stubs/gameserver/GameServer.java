/*
 * Stand-in for the game's server: a small HTTP server at the address of the app's ServerUrl setting
 * that keeps its state in memory. Every answer is computed from the requests it has seen. The
 * session, channel account, OTP, profile, log and attribution exchanges live in SessionRoutes; the
 * web views, rewards and push in ViewRoutes. Replies are the envelope {resultCode, resultMessage,
 * resultData}, or an HTML page. It prints one line for each request it takes: method, host and
 * path, and the parameters it read (body and query).
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class GameServer {
    /** One request: its method, path, parameters (JSON or form body and query, merged) and headers. */
    public static final class Request {
        public final String method;
        public final String path;
        public final JSONObject params;
        /** Header names in lower case. */
        public final Map<String, String> headers;

        Request(String method, String path, JSONObject params, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
        }
    }

    /** Answers one path: a JSONObject is sent as JSON, a String as an HTML page. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    public final String baseUrl;
    public final SessionRoutes session;
    public final ViewRoutes views;
    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();

    private GameServer(String baseUrl) throws IOException {
        URI uri = URI.create(baseUrl);
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        session = new SessionRoutes(this);
        views = new ViewRoutes(this);
    }

    /** Starts the server at the host and port of baseUrl (the address the app is set to). */
    public static GameServer start(String baseUrl) throws IOException {
        GameServer server = new GameServer(baseUrl);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers a route for a path; a path ending in '/' also answers every path below it. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public static JSONObject reply(int resultCode, String resultMessage, Object resultData) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("resultCode", resultCode);
            reply.put("resultMessage", resultMessage);
            reply.put("resultData", resultData == null ? new JSONObject() : resultData);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }

    private Route find(String path) {
        Route route = routes.get(path);
        String prefix = path;
        while (route == null && prefix.length() > 1) {
            prefix = prefix.substring(0, prefix.lastIndexOf('/', prefix.length() - 2) + 1);
            route = routes.get(prefix);
        }
        return route;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        String text;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> headers = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
            }
            JSONObject params = params(exchange, headers.get("content-type"));
            System.out.println("server: " + exchange.getRequestMethod() + " " + headers.get("host") + path + " " + params);
            Route route = find(path);
            if (route == null) {
                status = 404;
                text = reply(404, "no such path: " + path, null).toString();
            } else {
                Object answer = route.handle(new Request(exchange.getRequestMethod(), path, params, headers));
                if (answer instanceof String) {
                    type = "text/html; charset=utf-8";
                }
                text = String.valueOf(answer);
            }
        } catch (Exception e) {
            status = 500;
            text = reply(500, String.valueOf(e), null).toString();
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static JSONObject params(HttpExchange exchange, String contentType) throws Exception {
        JSONObject params = new JSONObject();
        addForm(params, exchange.getRequestURI().getRawQuery());
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        String text = body.toString("UTF-8").trim();
        if (text.startsWith("{")) {
            JSONObject json = new JSONObject(text);
            for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, json.get(key));
            }
        } else if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            addForm(params, text);
        }
        return params;
    }

    private static void addForm(JSONObject params, String form) throws Exception {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
    }
}

/*
 * Runs the dashboard's HTTP endpoints on the JDK server from start until stop, with every handler
 * answering through send, so content type, length and closing are handled in one place. The
 * sessions map is the only state the handlers share: handleLogin adds a token, isAdmin checks and
 * renews it, and handleLogout removes it. start does nothing when the web server is disabled, and
 * server then stays null, as it does when binding fails; stop allows for both cases.
 */
package com.quarelix.web;

import com.google.gson.JsonObject;
import com.quarelix.ServerMonitorMod;
import com.quarelix.config.ServerMonitorConfig;
import com.quarelix.data.ServerDataManager;
import com.quarelix.i18n.LanguageManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves the dashboard page and its JSON on the JDK's HTTP server: the latest sample, the history
 * of the last minutes, the language strings and the layout for this visitor. A login with the
 * admin credentials gives a session cookie; with it the admin layout and widget options are
 * served, else the public ones.
 */
public class WebServerService {
    private static final String COOKIE = "sm_session";
    private static final String PAGE = "/assets/servermonitor/web/index.html";

    private final ServerDataManager dataManager;
    private final ServerMonitorConfig config;
    /**
     * Session token to the time of its last use; a session expires sessionTimeoutMinutes after
     * that.
     */
    private final Map<String, Long> sessions = new ConcurrentHashMap<>();
    private HttpServer server;

    public WebServerService(ServerDataManager dataManager, ServerMonitorConfig config) {
        this.dataManager = dataManager;
        this.config = config;
    }

    public void start() {
        if (!config.webServerEnabled) return;
        try {
            // Backlog 0 lets the system choose the queue length for pending connections.
            server = HttpServer.create(new InetSocketAddress(config.webServerHost, config.webServerPort), 0);
            // The JDK server picks the context with the longest matching prefix, so / also
            // receives every path no other context claims; handlePage answers those with 404.
            server.createContext("/", this::handlePage);
            server.createContext("/api/stats", ex -> sendJson(ex, 200, dataManager.getLatest()));
            // minutes reads the query string, so a request without one gets the last 60 minutes.
            server.createContext("/api/history", ex -> sendJson(ex, 200, dataManager.getHistory(minutes(ex))));
            server.createContext("/api/lang", ex -> send(ex, 200, "application/json", LanguageManager.getJsonString()));
            server.createContext("/api/layout", this::handleLayout);
            server.createContext("/api/login", this::handleLogin);
            server.createContext("/api/logout", this::handleLogout);
            server.start();
            ServerMonitorMod.LOGGER.info("Web dashboard running on http://{}:{}/", config.webServerHost, config.webServerPort);
        } catch (IOException e) {
            ServerMonitorMod.LOGGER.error("Failed to start web server", e);
        }
    }

    public void stop() {
        // A delay of 0 closes the server without waiting for running exchanges to finish.
        if (server != null) server.stop(0);
    }

    private void handlePage(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().equals("/")) {
            send(ex, 404, "text/plain", "Not found");
            return;
        }
        // The page is loaded from the classpath on every request and decoded as UTF-8.
        try (InputStream in = WebServerService.class.getResourceAsStream(PAGE)) {
            send(ex, 200, "text/html; charset=utf-8", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private void handleLayout(HttpExchange ex) throws IOException {
        boolean admin = isAdmin(ex);
        Map<String, Object> layout = new LinkedHashMap<>();
        layout.put("admin", admin);
        // Admin and public visitors differ only in layout and widgets; colors and the update
        // interval are the same for both.
        layout.put("layout", admin ? config.layoutAdmin : config.layoutPublic);
        layout.put("widgets", admin ? config.widgetConfigsAdmin : config.widgetConfigsPublic);
        layout.put("colors", config.colorConfigs);
        layout.put("interval", config.updateIntervalSeconds);
        sendJson(ex, 200, layout);
    }

    private void handleLogin(HttpExchange ex) throws IOException {
        JsonObject body = ServerMonitorMod.GSON.fromJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        // Short-circuit order matters: the body must exist and have both keys before getAsString
        // is called on them.
        boolean valid = body != null && body.has("username") && body.has("password")
                && config.adminUsername.equals(body.get("username").getAsString())
                && config.adminPassword.equals(body.get("password").getAsString());
        if (!valid) {
            sendJson(ex, 401, Map.of("admin", false));
            return;
        }
        String token = UUID.randomUUID().toString();
        // The login time counts as the first use, so the timeout runs from here until the next
        // admin request.
        sessions.put(token, System.currentTimeMillis());
        // HttpOnly keeps the token from page scripts, and SameSite=Strict keeps browsers from
        // sending it on cross-site requests.
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + token + "; Path=/; HttpOnly; SameSite=Strict");
        sendJson(ex, 200, Map.of("admin", true));
    }

    private void handleLogout(HttpExchange ex) throws IOException {
        String token = sessionToken(ex);
        if (token != null) sessions.remove(token);
        // Sent even when no session was found, so the browser drops any stale cookie.
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=; Path=/; Max-Age=0");
        sendJson(ex, 200, Map.of("admin", false));
    }

    /** True while the visitor's session exists and was used within the timeout; each use renews it. */
    private boolean isAdmin(HttpExchange ex) {
        String token = sessionToken(ex);
        Long lastUse = token == null ? null : sessions.get(token);
        if (lastUse == null) return false;
        long now = System.currentTimeMillis();
        // With a 30-minute timeout the limit is 1,800,000 ms; a session last used 1,800,001 ms ago
        // is removed and refused.
        if (now - lastUse > config.sessionTimeoutMinutes * 60_000L) {
            sessions.remove(token);
            return false;
        }
        // Renewing on every check makes this an idle timeout, not a limit on the session's total
        // age.
        sessions.put(token, now);
        return true;
    }

    private static String sessionToken(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Cookie");
        if (header == null) return null;
        for (String cookie : header.split(";")) {
            // Splitting at the first = only keeps a value that itself contains =; the first cookie
            // with this name wins.
            String[] pair = cookie.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals(COOKIE)) return pair[1];
        }
        return null;
    }

    /** The "minutes" query parameter, 60 when it is missing or not a number. */
    private static int minutes(HttpExchange ex) {
        String query = ex.getRequestURI().getQuery();
        if (query != null) {
            for (String param : query.split("&")) {
                if (param.startsWith("minutes=")) {
                    try {
                        // 8 is the length of "minutes=", so ?minutes=15&x=1 gives 15; a non-number
                        // stops the search and falls through to 60.
                        return Integer.parseInt(param.substring(8));
                    } catch (NumberFormatException ignored) {
                        break;
                    }
                }
            }
        }
        return 60;
    }

    private static void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json", ServerMonitorMod.GSON.toJson(body));
    }

    private static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        // The length is the UTF-8 byte count, not the character count; an empty body gives 0,
        // which this server treats as a chunked response.
        ex.sendResponseHeaders(status, bytes.length);
        // Closing the body stream completes the exchange.
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

/*
 * Starts a real WebServerService on a free loopback port before each test and stops it after each
 * one. The tests then call its HTTP endpoints with the JDK HttpClient: the dashboard page, the
 * stats, history, language and layout JSON, login and logout, a disabled server and an expired
 * session. The data manager is built only after serverdata.json is deleted, so only the samples a
 * test adds are served. The login helper returns the session cookie that later calls send back to
 * get the admin view.
 */
package com.quarelix.web;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quarelix.config.ServerMonitorConfig;
import com.quarelix.data.ServerDataManager;
import com.quarelix.data.ServerStats;
import com.quarelix.i18n.LanguageManager;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WebServerServiceTest {
    private final HttpClient http = HttpClient.newHttpClient();
    /**
     * JUnit Jupiter makes a new test instance for each method by default, so a change one test
     * makes to this config, such as the admin layout or the session timeout, does not carry into
     * the next test.
     */
    private final ServerMonitorConfig config = new ServerMonitorConfig();
    private ServerDataManager data;
    private WebServerService web;
    private String base;

    @BeforeEach
    void start() throws Exception {
        // Binding port 0 lets the operating system pick a free port. The socket is closed before
        // the web server binds that port, so runs don't clash over a fixed port.
        try (ServerSocket free = new ServerSocket(0)) {
            config.webServerPort = free.getLocalPort();
        }
        config.webServerHost = "127.0.0.1";
        base = "http://127.0.0.1:" + config.webServerPort;
        LanguageManager.load("en");
        // Removing the stored data file keeps samples from earlier runs out of the history counts
        // asserted below.
        Files.deleteIfExists(ServerMonitorConfig.DATA_DIR.resolve("serverdata.json"));
        data = new ServerDataManager(config);
        web = new WebServerService(data, config);
        web.start();
    }

    @AfterEach
    void stop() {
        web.stop();
    }

    private HttpResponse<String> send(String path, String method, String body, String cookie) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path)).method(method,
                body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if (cookie != null) request.header("Cookie", cookie);
        return http.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    private JsonObject layout(String cookie) throws Exception {
        return JsonParser.parseString(send("/api/layout", "GET", null, cookie).body()).getAsJsonObject();
    }

    /**
     * Asserts the status, then returns only the name=value part of Set-Cookie, ready for a Cookie
     * header; for example "sid=abc; Path=/" gives "sid=abc". It returns null when the response
     * sets no cookie.
     */
    private String login(String user, String password, int status) throws Exception {
        HttpResponse<String> response = send("/api/login", "POST", "{\"username\":\"" + user + "\",\"password\":\"" + password + "\"}", null);
        assertEquals(status, response.statusCode());
        return response.headers().firstValue("Set-Cookie").map(c -> c.split(";")[0]).orElse(null);
    }

    @Test
    void dashboardPageIsServed() throws Exception {
        HttpResponse<String> page = send("/", "GET", null, null);
        assertEquals(200, page.statusCode());
        assertTrue(page.body().contains("<div id=\"grid\">") && page.body().contains("/api/layout"));
        assertEquals(404, send("/other", "GET", null, null).statusCode());
    }

    @Test
    void latestSampleHistoryAndLanguageAsJson() throws Exception {
        long now = System.currentTimeMillis();
        // The first sample is 600,000 ms (ten minutes) old and the second is current. So a
        // 5-minute window holds one sample, a 15-minute window holds both, and a request with no
        // minutes parameter also returns both.
        data.addStat(new ServerStats(now - 600_000, 18, 55, 10, 20, 100, 1000, 30, 30, 100, 1, 20, 60, List.of(), List.of()));
        data.addStat(new ServerStats(now, 19.5, 51, 12, 25, 250, 1000, 30, 30, 100, 2, 20, 660,
                List.of(new ServerStats.PlayerDetail("Steve", 35, 1, 64, 2, 100, 10, 50, 0, false)), List.of()));

        JsonObject latest = JsonParser.parseString(send("/api/stats", "GET", null, null).body()).getAsJsonObject();
        assertEquals(19.5, latest.get("tps").getAsDouble());
        assertEquals("Steve", latest.getAsJsonArray("playerList").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(1, JsonParser.parseString(send("/api/history?minutes=5", "GET", null, null).body()).getAsJsonArray().size());
        assertEquals(2, JsonParser.parseString(send("/api/history?minutes=15", "GET", null, null).body()).getAsJsonArray().size());
        assertEquals(2, JsonParser.parseString(send("/api/history", "GET", null, null).body()).getAsJsonArray().size());
        assertEquals("Players", JsonParser.parseString(send("/api/lang", "GET", null, null).body()).getAsJsonObject().get("cmd.players").getAsString());

        JsonObject layout = layout(null);
        assertEquals("#6366f1", layout.getAsJsonObject("colors").get("tps").getAsString());
        assertEquals(5, layout.get("interval").getAsInt());
        assertTrue(layout.getAsJsonObject("widgets").getAsJsonObject("player_list").get("showSearch").getAsBoolean());
    }

    @Test
    void loginGivesAdminLayoutUntilLogout() throws Exception {
        // The admin layout is changed, yet the visitor layout still starts with tps_card, so only
        // a logged-in session sees layoutAdmin.
        config.layoutAdmin.set(0, "storage_pie");
        JsonObject visitor = layout(null);
        assertFalse(visitor.get("admin").getAsBoolean());
        assertEquals("tps_card", visitor.getAsJsonArray("layout").get(0).getAsString());

        assertNull(login("server", "wrong", 401));
        String cookie = login("server", "monitor", 200);
        JsonObject admin = layout(cookie);
        assertTrue(admin.get("admin").getAsBoolean());
        assertEquals("storage_pie", admin.getAsJsonArray("layout").get(0).getAsString());

        // After logout the same cookie must no longer give the admin layout.
        send("/api/logout", "POST", null, cookie);
        assertFalse(layout(cookie).get("admin").getAsBoolean());
    }

    @Test
    void disabledServesNothing() {
        // The server is restarted with webServerEnabled false. Nothing listens on the port, so the
        // request fails with a refused connection rather than an HTTP status.
        web.stop();
        config.webServerEnabled = false;
        web.start();
        assertThrows(java.net.ConnectException.class, () -> send("/", "GET", null, null));
    }

    @Test
    void expiredSessionIsPublic() throws Exception {
        // A zero-minute timeout makes the session expire at once. The 20 ms sleep lets time pass,
        // so the next layout request treats the cookie as expired and returns the public view.
        config.sessionTimeoutMinutes = 0;
        String cookie = login("server", "monitor", 200);
        Thread.sleep(20);
        assertFalse(layout(cookie).get("admin").getAsBoolean());
    }
}

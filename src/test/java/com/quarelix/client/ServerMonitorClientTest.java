/*
 * Boots the client with its integrated server after clearing the config folder and writing a
 * config.json with a one-second update interval and the web server off. Tests drive the game
 * through Main.input key, click and escape commands and read rendered frames through Main.frame,
 * checking the monitor screen, eased gauge values, saved settings, alert throttling and HUD
 * placement. ClientConfig and ClientData stay shared across tests, so each test sets the values it
 * depends on.
 */
package com.quarelix.client;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.*;

import com.quarelix.client.gui.ServerMonitorScreen;
import com.quarelix.client.overlay.AlertOverlay;
import com.quarelix.network.ServerDataPayload;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

/** The client part, started with the integrated server by the stand-in client as the game starts it. */
class ServerMonitorClientTest {
    /**
     * Reference colours for sampled pixels; GROUND is what the bottom corners show while the HUD
     * is off.
     */
    private static final int SKY = 0xFF78A7FF;
    private static final int GROUND = 0xFF5D8C3A;
    private static final Minecraft CLIENT = Minecraft.m_91087_();
    private static MinecraftServer server;

    @BeforeAll
    static void boot() throws Exception {
        if (Files.exists(Path.of("config"))) {
            try (Stream<Path> files = Files.walk(Path.of("config"))) {
                // Reverse order deletes files before their folders, since Files.delete refuses a
                // non-empty directory; the walk includes config itself, which is recreated below.
                for (Path p : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
            }
        }
        Files.createDirectories(Path.of("config", "servermonitor"));
        Files.writeString(Path.of("config", "servermonitor", "config.json"), "{\"updateIntervalSeconds\": 1, \"webServerEnabled\": false}");
        server = Main.boot();
    }

    /** One pixel of a fresh frame, at GUI coordinates. */
    private static int pixel(int x, int y) {
        BufferedImage frame = Main.frame();
        // Frames are twice the GUI size, so GUI coordinates are doubled before sampling.
        return frame.getRGB(x * 2, y * 2);
    }

    @Test
    void keyOpensMonitorAndGaugesAreSmoothed() throws Exception {
        // key 81 opens nothing, while key 80 opens the monitor; a second key 80 keeps the same
        // screen instance and escape closes it.
        Main.input("key 81");
        assertNull(CLIENT.f_91080_);
        Main.input("key 80");
        ServerMonitorScreen screen = (ServerMonitorScreen) CLIENT.f_91080_;
        Main.input("key 80");
        assertSame(screen, CLIENT.f_91080_);
        Main.input("esc");
        assertNull(CLIENT.f_91080_);

        // Waits at most 60 × 50 ms = 3 s for a server sample, which the one-second interval
        // written in boot makes long enough.
        for (int i = 0; i < 60 && ClientData.isStale(); i++) Thread.sleep(50);
        assertFalse(ClientData.isStale());

        // With the server's player gone no live packet interferes: the gauge eases toward 10.
        server.disconnect(server.method_3760().method_14571().get(0));
        // Runs on the client thread; each following key 0 input moves displayTps one step, so the
        // first reading sits below 20 and the second lies between it and 10.
        CLIENT.execute(() -> ClientData.update(10, 0, 0));
        Main.input("key 0");
        double first = ClientData.displayTps;
        Main.input("key 0");
        assertTrue(first < 20 && ClientData.displayTps < first && ClientData.displayTps > 10, first + " " + ClientData.displayTps);
    }

    @Test
    void slidersAndHudButtonsAreSavedOnSaveOrEscape() throws Exception {
        // Starting from BOTTOM_RIGHT lets the second round show that a click switched it to
        // BOTTOM_LEFT.
        ClientConfig.HUD_POSITION.set(HudPosition.BOTTOM_RIGHT);
        Main.input("key 80");
        Main.input("click 205 215");
        // This click closes the screen and writes maxRamPercent to servermonitor-client.toml.
        Main.input("click 320 289");
        assertNull(CLIENT.f_91080_);
        assertEquals(0.0, ClientConfig.MAX_RAM.get());
        assertTrue(Files.readString(Path.of("config", "servermonitor-client.toml")).contains("maxRamPercent = 0.0"));

        Main.input("key 80");
        Main.input("click 320 190");
        Main.input("click 380 263");
        // Escape saves as well, so the threshold and corner chosen by the clicks must persist.
        Main.input("esc");
        assertNull(CLIENT.f_91080_);
        assertEquals(10.0, ClientConfig.MIN_TPS.get(), 0.1);
        assertEquals(HudPosition.BOTTOM_LEFT, ClientConfig.HUD_POSITION.get());
        assertTrue(Files.readString(Path.of("config", "servermonitor-client.toml")).contains("hudPosition = \"BOTTOM_LEFT\""));
    }

    @Test
    void packetPastThresholdPushesOneAlertPer30Seconds() {
        // Both packets fall below 15, yet only one alert is pushed, carrying the first packet's
        // 12.0.
        ClientConfig.MIN_TPS.set(15.0);
        // CALLS_REAL_METHODS keeps the real push running, so the alert is still drawn for the
        // pixel check afterwards.
        try (MockedStatic<AlertOverlay> overlay = mockStatic(AlertOverlay.class, CALLS_REAL_METHODS)) {
            ClientPlayNetworking.receive(new ServerDataPayload(12.0, 10, 10));
            ClientPlayNetworking.receive(new ServerDataPayload(11.0, 10, 10));
            overlay.verify(() -> AlertOverlay.push(eq(AlertType.TPS), anyString()), times(1));
            overlay.verify(() -> AlertOverlay.push(AlertType.TPS, "WARNUNG: Server-TPS niedrig (12.0 / min. 15.0)"));
        }
        assertNotEquals(SKY, pixel(630, 16));
    }

    @Test
    void hudDrawnOnlyWhenSwitchedOnInChosenCorner() {
        ClientConfig.HUD_ENABLED.set(false);
        assertEquals(GROUND, pixel(40, 340));
        assertEquals(GROUND, pixel(600, 340));

        ClientConfig.HUD_ENABLED.set(true);
        ClientConfig.HUD_POSITION.set(HudPosition.BOTTOM_RIGHT);
        assertEquals(GROUND, pixel(40, 340));
        assertNotEquals(GROUND, pixel(600, 340));

        ClientConfig.HUD_POSITION.set(HudPosition.BOTTOM_LEFT);
        assertNotEquals(GROUND, pixel(40, 340));
        assertEquals(GROUND, pixel(600, 340));
        // Switched back off so later frames show no HUD.
        ClientConfig.HUD_ENABLED.set(false);
    }
}

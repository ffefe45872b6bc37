// Stand-in for the Minecraft client's main class: calls the "main" and "client" entrypoints of
// fabric.mod.json, starts the integrated server with one local player whose payloads reach this
// client, runs 20 client ticks a second and reads stdin: "key <code>", "click <x> <y>", "esc",
// "shot <file.png>" (one frame: the game with its HUD layer, and the open screen), "quit".
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.InputConstants;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.LockSupport;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2170;
import net.minecraft.class_3222;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.MinecraftServer;

public final class Main {
    private static final int SCALE = 2;
    private static final AtomicLong TICKS = new AtomicLong();
    private static final Minecraft CLIENT = Minecraft.m_91087_();
    private static MinecraftServer server;

    private Main() {
    }

    public static void main(String[] args) throws IOException {
        boot();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            if (!line.isBlank()) input(line.trim());
        }
        server.stop();
        System.exit(0);
    }

    /** Loads the mods afresh, starts the client tick loop and the integrated server with its player. */
    public static MinecraftServer boot() {
        Event.resetAll();
        KeyBindingHelper.REGISTERED.clear();
        CLIENT.m_91152_(null);
        for (ModInitializer mod : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) mod.onInitialize();
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) mod.onInitializeClient();
        if (TICKS.get() == 0) {
            Thread ticker = new Thread(Main::tickLoop, "Render thread");
            ticker.setDaemon(true);
            ticker.start();
        }
        server = MinecraftServer.launch(new String[0], class_2170.class_5364.INTEGRATED);
        class_3222 player = new class_3222("Player", 0, 64, 0, 0);
        player.field_13987.client = payload -> CLIENT.execute(() -> ClientPlayNetworking.receive(payload));
        server.join(player);
        return server;
    }

    private static void tickLoop() {
        long next = System.nanoTime();
        while (true) {
            CLIENT.runTasks();
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(CLIENT);
            TICKS.incrementAndGet();
            next += 50_000_000L;
            LockSupport.parkNanos(next - System.nanoTime());
        }
    }

    /** Runs one input line on the client thread and returns after the tick that follows it. */
    public static void input(String line) {
        String[] words = line.split("\\s+");
        CompletableFuture<Long> done = new CompletableFuture<>();
        CLIENT.execute(() -> {
            try {
                Screen screen = CLIENT.f_91080_;
                switch (words[0]) {
                    case "key" -> {
                        int code = Integer.parseInt(words[1]);
                        if (screen != null) screen.m_7933_(code, 0, 0);
                        for (KeyMapping key : KeyBindingHelper.REGISTERED) key.press(code);
                    }
                    case "click" -> {
                        if (screen != null) screen.m_6375_(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0);
                    }
                    case "esc" -> {
                        if (screen != null) screen.m_7933_(InputConstants.KEY_ESCAPE, 0, 0);
                    }
                    case "shot" -> ImageIO.write(frame(), "png", new File(words[1]));
                    default -> System.out.println("Unknown input: " + line);
                }
                done.complete(TICKS.get());
            } catch (Exception e) {
                done.completeExceptionally(e);
            }
        });
        long tick = done.join();
        while (TICKS.get() <= tick) LockSupport.parkNanos(1_000_000L);
    }

    /** Draws one frame: a plain sky and ground for the game, the HUD layer, then the open screen. */
    public static BufferedImage frame() {
        BufferedImage image = new BufferedImage(Minecraft.GUI_WIDTH * SCALE, Minecraft.GUI_HEIGHT * SCALE, BufferedImage.TYPE_INT_ARGB);
        GuiGraphics g = new GuiGraphics(image, SCALE);
        g.m_280509_(0, 0, Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT * 2 / 3, 0xFF78A7FF);
        g.m_280509_(0, Minecraft.GUI_HEIGHT * 2 / 3, Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, 0xFF5D8C3A);
        HudRenderCallback.EVENT.invoker().onHudRender(g, 0f);
        Screen screen = CLIENT.f_91080_;
        if (screen != null) screen.m_88315_(g, 0, 0, 0f);
        return image;
    }
}

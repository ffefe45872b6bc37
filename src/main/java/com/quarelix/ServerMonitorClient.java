/*
 * Wires the client side together at mod initialization, registering the client config and the
 * monitor key before any hooks are attached. ServerDataPayload packets are handed to
 * ClientPacketHandler, ClientData is smoothed once per client tick, and both overlays draw on each
 * HUD render.
 */
package com.quarelix;

import com.quarelix.client.ClientConfig;
import com.quarelix.client.ClientData;
import com.quarelix.client.ClientPacketHandler;
import com.quarelix.client.KeyBindings;
import com.quarelix.client.gui.ServerMonitorScreen;
import com.quarelix.client.overlay.AlertOverlay;
import com.quarelix.client.overlay.HudOverlay;
import com.quarelix.network.ServerDataPayload;

import fuzs.forgeconfigapiport.api.config.v2.ForgeConfigRegistry;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraftforge.fml.config.ModConfig;

/**
 * Client entry point: registers the client config and the monitor key, smooths the gauges and
 * opens the monitor screen each tick, receives the server data and draws the HUD and alerts.
 */
public class ServerMonitorClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ForgeConfigRegistry.INSTANCE.register(ServerMonitorMod.MOD_ID, ModConfig.Type.CLIENT, ClientConfig.SPEC);
        KeyBindingHelper.registerKeyBinding(KeyBindings.OPEN_MONITOR);
        // Smoothing runs before the key check on every end-of-tick; the while loop keeps calling
        // m_90859_ until it returns false, passing a new ServerMonitorScreen to m_91152_ for each
        // true result.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            ClientData.tickSmooth();
            while (KeyBindings.OPEN_MONITOR.m_90859_()) client.m_91152_(new ServerMonitorScreen());
        });
        ClientPlayNetworking.registerGlobalReceiver(ServerDataPayload.TYPE, (payload, context) -> ClientPacketHandler.handleServerData(payload));
        // HudOverlay draws before AlertOverlay in the same callback, so alert output is painted on
        // top of the HUD.
        HudRenderCallback.EVENT.register((guiGraphics, tickDelta) -> {
            HudOverlay.render(guiGraphics);
            AlertOverlay.render(guiGraphics);
        });
    }
}

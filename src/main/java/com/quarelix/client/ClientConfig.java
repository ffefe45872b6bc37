/*
 * Builds the client's Forge config spec once, in a static initializer, and exposes typed value
 * handles. AlertManager reads the threshold handles on each server update. ServerMonitorScreen
 * reads every handle when it opens, then sets them and saves the spec. SPEC is built only after
 * all five handles are defined.
 */
package com.quarelix.client;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Clientseitige Konfiguration.
 *
 * Die Schwellenwerte können im Monitor-GUI oder in der Forge-Config
 * angepasst werden.
 */
public final class ClientConfig {

    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.DoubleValue MIN_TPS;
    public static final ForgeConfigSpec.DoubleValue MAX_RAM;
    public static final ForgeConfigSpec.DoubleValue MAX_CPU;
    public static final ForgeConfigSpec.BooleanValue HUD_ENABLED;
    public static final ForgeConfigSpec.EnumValue<HudPosition> HUD_POSITION;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // Each push is closed by the pop after its values, so minTps, maxRamPercent and
        // maxCpuPercent are stored in the thresholds section and the two HUD keys in hud.
        builder.push("thresholds");

        // The range 0 to 20 matches the bounds of the TPS slider in the monitor screen.
        MIN_TPS = builder
            .comment("Alarm wird ausgelöst, wenn die Server-TPS unter diesen Wert fällt.")
            .defineInRange("minTps", 15.0, 0.0, 20.0);

        MAX_RAM = builder
            .comment("Alarm wird ausgelöst, wenn die RAM-Auslastung des Servers diesen Prozentwert überschreitet.")
            .defineInRange("maxRamPercent", 90.0, 0.0, 100.0);

        MAX_CPU = builder
            .comment("Alarm wird ausgelöst, wenn die CPU-Auslastung des Servers diesen Prozentwert überschreitet.")
            .defineInRange("maxCpuPercent", 85.0, 0.0, 100.0);

        builder.pop();

        builder.push("hud");

        HUD_ENABLED = builder.comment("Zeigt dauerhaft ein kleines HUD mit TPS/RAM/CPU an, auch bei geschlossenem Server-Monitor-Fenster.")
            .define("hudEnabled", false);

        HUD_POSITION = builder.comment("Position des dauerhaften HUDs: BOTTOM_LEFT oder BOTTOM_RIGHT.")
            .defineEnum("hudPosition", HudPosition.BOTTOM_RIGHT);

        builder.pop();

        SPEC = builder.build();
    }

    private ClientConfig() {
    }
}

/*
 * Holds the mod's single key mapping, with a translation-key name, a shared category constant and
 * the in-game conflict context. The constructor is private, so the class only carries static
 * fields.
 */
package com.quarelix.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyConflictContext;

/**
 * Tastenbelegungen des Mods.
 */
public final class KeyBindings {

    public static final String CATEGORY = "key.categories.servermonitor";

    public static final KeyMapping OPEN_MONITOR = new KeyMapping(
        "key.servermonitor.open_monitor",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        80, // Taste P
        CATEGORY
    );

    private KeyBindings() {
    }
}

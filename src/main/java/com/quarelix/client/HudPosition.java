/*
 * Two HUD corners: toggle swaps them, and displayName supplies the label for the screen's position
 * button.
 */
package com.quarelix.client;

/**
 * Position des dauerhaft eingeblendeten HUDs.
 */
public enum HudPosition {
    BOTTOM_LEFT,
    BOTTOM_RIGHT;

    public HudPosition toggle() {
        return this == BOTTOM_LEFT ? BOTTOM_RIGHT : BOTTOM_LEFT;
    }

    public String displayName() {
        return this == BOTTOM_LEFT ? "Unten Links" : "Unten Rechts";
    }
}

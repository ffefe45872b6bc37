// Stand-in for Minecraft's Stats (intermediary class_3468): the custom stats used here.
package net.minecraft;

public class class_3468 {
    /** CUSTOM */
    public static final class_3448<class_2960> field_15419 = new class_3448<>();
    /** PLAY_TIME, counted in ticks */
    public static final class_2960 field_15417 = new class_2960("minecraft:play_time");
}

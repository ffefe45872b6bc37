// Stand-in for Minecraft's CommandRegistryAccess (intermediary class_7157); nothing reads it here.
package net.minecraft;

public class class_7157 {
}

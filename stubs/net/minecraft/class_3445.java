// Stand-in for Minecraft's Stat (intermediary class_3445): one counter key.
package net.minecraft;

public class class_3445<T> {
}

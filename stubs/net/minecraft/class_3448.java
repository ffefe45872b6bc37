// Stand-in for Minecraft's StatType (intermediary class_3448): one stat per key.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_3448<T> {
    private final Map<T, class_3445<T>> stats = new ConcurrentHashMap<>();

    /** getOrCreateStat */
    public class_3445<T> method_14956(T key) {
        return stats.computeIfAbsent(key, k -> new class_3445<>());
    }
}

// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222): name, offline-mode UUID,
// position, connection and play-time stat.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

public class class_3222 {
    /** networkHandler */
    public final class_3244 field_13987;
    private final String name;
    private final UUID uuid;
    private final class_3442 stats;
    private volatile double x, y, z;

    public class_3222(String name, double x, double y, double z, int latency) {
        this.name = name;
        // The UUID here is always the offline-mode one derived from the name, whereas the game
        // takes it from the player's profile.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.stats = new class_3442(Path.of("world", "stats", uuid + ".json"));
        this.field_13987 = new class_3244(this, latency);
        setPos(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getUuid */
    public UUID method_5667() { return uuid; }

    /** getName */
    public class_2561 method_5477() { return class_2561.method_43470(name); }

    /** getStatHandler */
    public class_3442 method_14248() { return stats; }

    /** getX, getY, getZ */
    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }

    /** getBlockX, getBlockY, getBlockZ */
    public int method_31477() { return (int) Math.floor(x); }
    public int method_31478() { return (int) Math.floor(y); }
    public int method_31479() { return (int) Math.floor(z); }
}

// Stand-in for Minecraft's ServerStatHandler (intermediary class_3442): a player's play-time
// ticks, kept in world/stats/<uuid>.json as the game keeps them.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class class_3442 {
    private static final class_3445<class_2960> PLAY_TIME = class_3468.field_15419.method_14956(class_3468.field_15417);
    private final Path file;
    private volatile int playTime;

    public class_3442(Path file) {
        this.file = file;
        try {
            // The file here holds only a bare tick count, not the game's JSON object of stat
            // categories.
            if (Files.exists(file)) playTime = Integer.parseInt(Files.readString(file).trim());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** getStat */
    public int method_15025(class_3445<?> stat) {
        return stat == PLAY_TIME ? playTime : 0;
    }

    public void tickPlayTime() {
        playTime++;
    }

    public void save() {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, Integer.toString(playTime));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

// Stand-in for Bukkit's Location: a world and a position.
package org.bukkit;

public record Location(World getWorld, double getX, double getY, double getZ) {
    public int getBlockX() {
        return (int) Math.floor(getX);
    }

    public int getBlockZ() {
        return (int) Math.floor(getZ);
    }
}

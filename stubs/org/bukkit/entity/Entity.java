// Stand-in for Bukkit's Entity: a type and a location.
package org.bukkit.entity;

import org.bukkit.Location;

/**
 * Bukkit's Entity.getType returns an EntityType, not a string.
 */
public class Entity {
    private final String type;
    private final Location location;

    public Entity(String type, Location location) {
        this.type = type;
        this.location = location;
        location.getWorld().getEntities().add(this);
    }

    public String getType() {
        return type;
    }

    public Location getLocation() {
        return location;
    }

    public org.bukkit.World getWorld() {
        return location.getWorld();
    }
}

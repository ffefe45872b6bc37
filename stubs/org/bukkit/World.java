// Stand-in for Bukkit's World: its entities (players among them); the loaded chunks are the
// chunks those entities stand in.
package org.bukkit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Entity;

public class World {
    private final String name;
    private final List<Entity> entities = new CopyOnWriteArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public Chunk[] getLoadedChunks() {
        return entities.stream().map(Entity::getLocation)
                .map(l -> new Chunk(this, l.getBlockX() >> 4, l.getBlockZ() >> 4)).distinct().toArray(Chunk[]::new);
    }
}

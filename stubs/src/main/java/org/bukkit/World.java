// Stand-in of the Bukkit API: only the members that are called.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.CreatureSpawnEvent;

public class World {
    private final String name;
    private final List<Entity> entities = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public Entity spawnEntity(Location location, EntityType type) {
        LivingEntity entity = type.create(location);
        entities.add(entity);
        Bukkit.getPluginManager().callEvent(new CreatureSpawnEvent(entity));
        // Bukkit prints nothing on a spawn; this stub writes a line to stdout.
        System.out.println("spawned " + type + " #" + entity.getEntityId() + " in " + name);
        return entity;
    }
}

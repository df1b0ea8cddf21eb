// Stand-in of the Bukkit API: only the members that are called.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * Entity is a class with a public constructor in this stub, where Bukkit's Entity is an interface
 * the server implements; ids here count up from 1 over every entity made in the process.
 */
public class Entity {
    private static int lastId;
    private final int id = ++lastId;
    private final EntityType type;
    private final Location location;
    private String customName;
    private boolean customNameVisible;
    private boolean glowing;
    private EntityDamageEvent lastDamageCause;

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location;
    }

    public int getEntityId() {
        return id;
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String name) {
        customName = name;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean visible) {
        customNameVisible = visible;
    }

    public boolean isGlowing() {
        return glowing;
    }

    public void setGlowing(boolean flag) {
        glowing = flag;
    }

    public EntityDamageEvent getLastDamageCause() {
        return lastDamageCause;
    }

    public void setLastDamageCause(EntityDamageEvent event) {
        lastDamageCause = event;
    }

    public void remove() {
        getWorld().getEntities().remove(this);
    }

    @Override
    public String toString() {
        return type + "#" + id;
    }
}

// Stand-in of the Bukkit API: only the members that are called.
package org.bukkit.entity;

import org.bukkit.Location;

public class Monster extends LivingEntity {
    public Monster(EntityType type, Location location) {
        super(type, location);
    }
}

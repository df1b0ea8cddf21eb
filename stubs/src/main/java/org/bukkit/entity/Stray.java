// Stand-in of the Bukkit API: only the members that are called.
package org.bukkit.entity;

import org.bukkit.Location;

public class Stray extends AbstractSkeleton {
    public Stray(EntityType type, Location location) {
        super(type, location);
    }
}

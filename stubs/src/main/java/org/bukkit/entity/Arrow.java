// Stand-in of the Bukkit API: only the members that are called.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.projectiles.ProjectileSource;

public class Arrow extends Projectile {
    private double damage = 2;

    public Arrow(Location location, ProjectileSource shooter) {
        super(EntityType.ARROW, location, shooter);
    }

    public double getDamage() {
        return damage;
    }

    public void setDamage(double damage) {
        this.damage = damage;
    }
}

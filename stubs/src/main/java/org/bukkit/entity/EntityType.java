// Stand-in of the Bukkit API: only the members that are called.
package org.bukkit.entity;

import java.util.function.BiFunction;

import org.bukkit.Location;

/** Each living type with the class it is made as and its default max health. */
public enum EntityType {
    ZOMBIE(Monster::new, 20), SKELETON(Skeleton::new, 20), STRAY(Stray::new, 20), CREEPER(Creeper::new, 20),
    SPIDER(Monster::new, 16), WITHER(Monster::new, 300), ENDER_DRAGON(LivingEntity::new, 200),
    COW(LivingEntity::new, 10), PLAYER(null, 20), ARROW(null, 0);

    private final BiFunction<EntityType, Location, LivingEntity> kind;
    final double maxHealth;

    EntityType(BiFunction<EntityType, Location, LivingEntity> kind, double maxHealth) {
        this.kind = kind;
        this.maxHealth = maxHealth;
    }

    /** A new entity of this type, as the world makes it when one spawns. */
    public LivingEntity create(Location location) {
        return kind.apply(this, location);
    }
}

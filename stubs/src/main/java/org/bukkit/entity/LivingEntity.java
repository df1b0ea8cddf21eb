// Stand-in of the Bukkit API: only the members that are called.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.attribute.Attributable;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.projectiles.ProjectileSource;

public class LivingEntity extends Entity implements Damageable, Attributable, ProjectileSource {
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    protected EntityEquipment equipment = new EntityEquipment(this);
    private double health;

    public LivingEntity(EntityType type, Location location) {
        super(type, location);
        health = type.maxHealth;
        attributes.put(Attribute.GENERIC_MAX_HEALTH, new AttributeInstance(type.maxHealth));
        // Every type gets movement speed 0.25 and attack damage 2 in this stub, where the game
        // gives each mob type its own values, and passive mobs such as cows have no attack damage
        // attribute.
        attributes.put(Attribute.GENERIC_MOVEMENT_SPEED, new AttributeInstance(0.25));
        attributes.put(Attribute.GENERIC_ATTACK_DAMAGE, new AttributeInstance(2));
    }

    @Override
    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.get(attribute);
    }

    /** The health, never above the max health attribute. */
    @Override
    public double getHealth() {
        return Math.min(health, getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue());
    }

    @Override
    public void setHealth(double health) {
        double max = getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue();
        if (health < 0 || health > max) {
            throw new IllegalArgumentException("Health must be between 0 and " + max + ", but was " + health);
        }
        this.health = health;
    }

    public EntityEquipment getEquipment() {
        return equipment;
    }
}

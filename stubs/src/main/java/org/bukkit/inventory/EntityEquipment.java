// Stand-in of the Bukkit API: only the members that are called.
package org.bukkit.inventory;

import org.bukkit.entity.Entity;

/** The armour slots, in the order helmet, chestplate, leggings, boots, each with its drop chance. */
public class EntityEquipment {
    private final Entity holder;
    private final ItemStack[] items = new ItemStack[4];
    /**
     * Drop chances start at 0 in this stub, where in the game a mob's armour slots default to a
     * drop chance of 0.085.
     */
    private final float[] dropChances = new float[4];

    public EntityEquipment(Entity holder) {
        this.holder = holder;
    }

    public Entity getHolder() {
        return holder;
    }

    public ItemStack getHelmet() {
        return items[0];
    }

    public void setHelmet(ItemStack item) {
        items[0] = item;
    }

    public float getHelmetDropChance() {
        return dropChances[0];
    }

    public void setHelmetDropChance(float chance) {
        dropChances[0] = chance;
    }

    public ItemStack getChestplate() {
        return items[1];
    }

    public void setChestplate(ItemStack item) {
        items[1] = item;
    }

    public float getChestplateDropChance() {
        return dropChances[1];
    }

    public void setChestplateDropChance(float chance) {
        dropChances[1] = chance;
    }

    public ItemStack getLeggings() {
        return items[2];
    }

    public void setLeggings(ItemStack item) {
        items[2] = item;
    }

    public float getLeggingsDropChance() {
        return dropChances[2];
    }

    public void setLeggingsDropChance(float chance) {
        dropChances[2] = chance;
    }

    public ItemStack getBoots() {
        return items[3];
    }

    public void setBoots(ItemStack item) {
        items[3] = item;
    }

    public float getBootsDropChance() {
        return dropChances[3];
    }

    public void setBootsDropChance(float chance) {
        dropChances[3] = chance;
    }
}

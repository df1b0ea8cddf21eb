// Stand-in of the Bukkit API: only the members that are called.
package org.bukkit.entity;

public interface Damageable {
    double getHealth();

    void setHealth(double health);
}

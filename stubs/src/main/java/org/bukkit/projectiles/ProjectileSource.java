// Stand-in of the Bukkit API: only the members that are called.
package org.bukkit.projectiles;

public interface ProjectileSource {
}

// Stand-in of the Bukkit API: only the members that are called.
package org.bukkit.scheduler;

public interface BukkitTask {
}

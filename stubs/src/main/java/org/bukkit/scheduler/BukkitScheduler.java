// Stand-in of the Bukkit API: only the members that are called.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    /** Runs the task on the server thread after the delay in ticks; returns the task's id. */
    int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay);

    /** Runs the task on the server thread at the next tick. */
    BukkitTask runTask(Plugin plugin, Runnable task);

    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);
}

// Stand-in of the Bukkit API: only the members that are called.
package org.bukkit.scoreboard;

public enum DisplaySlot {
    BELOW_NAME
}

// Stand-in of the Bukkit API: only the members that are called.
package org.bukkit.event;

public abstract class Event {
}

// Stand-in of the Bukkit API: only the members that are called.
package org.bukkit.command;

public interface CommandSender {
    String getName();

    boolean isOp();

    boolean hasPermission(String name);

    void sendMessage(String message);
}

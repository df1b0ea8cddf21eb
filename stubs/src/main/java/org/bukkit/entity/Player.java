// Stand-in of the Bukkit API: only the members that are called.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

public class Player extends LivingEntity implements CommandSender {
    private final String name;
    private final boolean op;
    private Scoreboard scoreboard;
    private float walkSpeed = 0.2f;

    public Player(String name, boolean op, Location location) {
        super(EntityType.PLAYER, location);
        this.name = name;
        this.op = op;
        equipment = new PlayerInventory(this);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    /** An op holds every permission, any other player none. */
    @Override
    public boolean hasPermission(String permission) {
        // The permission name is ignored in this stub, unlike Bukkit, where permission defaults
        // and attachments can grant a permission to non-ops or deny it to ops.
        return op;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[to " + name + "] " + message);
    }

    public PlayerInventory getInventory() {
        return (PlayerInventory) equipment;
    }

    public Scoreboard getScoreboard() {
        // The scoreboard is null until it is set in this stub, where Bukkit gives a player the
        // server's main scoreboard.
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    public float getWalkSpeed() {
        return walkSpeed;
    }

    public void setWalkSpeed(float value) {
        if (value < -1 || value > 1) {
            throw new IllegalArgumentException(value + " is too high or too low: it must be between -1 and 1");
        }
        walkSpeed = value;
    }
}

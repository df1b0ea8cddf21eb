// Stand-in of the Bukkit API: only the members that are called.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

public class PlayerInventory extends EntityEquipment {
    public PlayerInventory(Player holder) {
        super(holder);
    }
}

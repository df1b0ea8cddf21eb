// Stand-in of the Bukkit API: only the members that are called.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {
    private final Material type;

    public ItemStack(Material type) {
        this.type = type;
    }

    public ItemStack(ItemStack stack) {
        if (stack == null) {
            throw new IllegalArgumentException("Cannot copy null stack");
        }
        type = stack.getType();
    }

    public Material getType() {
        return type;
    }
}

// Stand-in for the Paper API (none is served here): only what DeepDarkDepths and the stand-in server use.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory {

    private ItemStack mainHand = new ItemStack(Material.AIR, 0);
    /**
     * Always empty, as there is no setter.
     */
    private final ItemStack offHand = new ItemStack(Material.AIR, 0);

    public ItemStack getItemInMainHand() {
        return mainHand;
    }

    public void setItemInMainHand(ItemStack item) {
        mainHand = item;
    }

    public ItemStack getItemInOffHand() {
        return offHand;
    }
}

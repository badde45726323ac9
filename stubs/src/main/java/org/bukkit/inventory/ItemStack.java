// Stand-in for the Paper API (none is served here): only what DeepDarkDepths and the stand-in server use.
package org.bukkit.inventory;

import java.util.EnumSet;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;

public class ItemStack {

    private final Material type;
    private final int amount;
    private final Set<Enchantment> enchantments = EnumSet.noneOf(Enchantment.class);

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public boolean containsEnchantment(Enchantment enchantment) {
        return enchantments.contains(enchantment);
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        // The level is dropped; only presence is kept.
        enchantments.add(enchantment);
    }

    @Override
    public String toString() {
        return amount + " " + type;
    }
}

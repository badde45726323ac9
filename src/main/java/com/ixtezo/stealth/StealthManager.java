/*
 * Computes a per-player noise multiplier by multiplying together three factors read from the
 * plugin config: one for sneaking, one for a Silk Touch item in the main hand, and one for wool
 * near the player. The constructor calls reloadConfig so the factors are set before
 * getNoiseMultiplier is first used. isInStealthMode builds its check on that multiplier.
 */
package com.ixtezo.stealth;

import com.ixtezo.DeepDarkDepths;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class StealthManager {
    
    private final DeepDarkDepths plugin;
    
    // Configuration
    private double silkTouchReduction;
    private double sneakReduction;
    private double woolDampening;
    
    public StealthManager(DeepDarkDepths plugin) {
        this.plugin = plugin;
        reloadConfig();
    }
    
    public void reloadConfig() {
        // Load stealth configuration
        this.silkTouchReduction = plugin.getConfig().getDouble("sound.silk-touch-reduction", 0.5);
        this.sneakReduction = plugin.getConfig().getDouble("sound.sneak-reduction", 0.1);
        this.woolDampening = plugin.getConfig().getDouble("sound.wool-dampening", 0.3);
    }
    
    /**
     * Applicable factors multiply together. With the defaults, sneaking plus Silk Touch plus wool
     * gives 0.1 × 0.5 × 0.3 = 0.015. The result is not clamped.
     */
    public double getNoiseMultiplier(Player player) {
        double multiplier = 1.0;
        
        // Sneaking reduces noise significantly
        if (player.isSneaking()) {
            multiplier *= sneakReduction;
        }
        
        // Silk touch tools reduce noise
        if (hasSilkTouch(player)) {
            multiplier *= silkTouchReduction;
        }
        
        // Check for nearby wool blocks (acoustic dampening)
        if (hasNearbyWool(player)) {
            multiplier *= woolDampening;
        }
        
        return multiplier;
    }
    
    private boolean hasSilkTouch(Player player) {
        ItemStack mainHand = player.getInventory().getItemInMainHand();
        
        return mainHand.containsEnchantment(Enchantment.SILK_TOUCH);
    }
    
    private boolean hasNearbyWool(Player player) {
        int radius = 3;
        
        // Checks a 7×7×7 cube of up to 343 blocks, centred on the player's block, and stops at the
        // first wool found.
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    Block block = player.getLocation().getBlock().getRelative(x, y, z);
                    
                    if (isWoolBlock(block.getType())) {
                        return true;
                    }
                }
            }
        }
        
        return false;
    }
    
    private boolean isWoolBlock(Material material) {
        // Matches any material whose enum name ends in "_WOOL", such as WHITE_WOOL.
        return material.name().endsWith("_WOOL");
    }
    
    /**
     * With the defaults, sneaking alone gives 0.1, which is below the fixed 0.15 threshold. If
     * sneak-reduction were set to 0.2, Silk Touch or wool would also be needed (0.2 × 0.5 = 0.1).
     */
    public boolean isInStealthMode(Player player) {
        // Player is in stealth mode if they are sneaking and have significant noise reduction
        return player.isSneaking() && getNoiseMultiplier(player) < 0.15;
    }
}

/*
 * Boosts the rewards of kills made by a player below the surface zone: the dropped experience is
 * scaled by a per-zone multiplier, and a per-zone chance roll may add one random item stack to the
 * drops. Zone bounds and per-zone values come from the plugin config in reloadConfig, which the
 * constructor calls once and which must run again for config edits to take effect.
 * getXpMultiplier, getBonusChance and addBonusLoot split Y at the same three thresholds, so all
 * three place a kill in the same zone.
 */
package com.ixtezo.loot;

import com.ixtezo.DeepDarkDepths;

import java.util.List;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Manages depth-based loot bonuses
 */
public class LootManager implements Listener {
    
    private final DeepDarkDepths plugin;
    /**
     * One shared generator drives the bonus roll, the table entry and the stack size.
     */
    private final Random random = new Random();
    
    /**
     * Zone lower bounds in block Y; the zone checks assume surfaceMin > shallowMin > deepMin, as
     * with the defaults 64, 0 and -32.
     */
    private int surfaceMin, shallowMin, deepMin, abyssMin;
    private double shallowBonusChance, deepBonusChance, abyssBonusChance;
    private double shallowXpMult, deepXpMult, abyssXpMult;
    
    public LootManager(DeepDarkDepths plugin) {
        this.plugin = plugin;
        reloadConfig();
    }
    
    public void reloadConfig() {
        surfaceMin = plugin.getConfig().getInt("depth.surface-min", 64);
        shallowMin = plugin.getConfig().getInt("depth.shallow-min", 0);
        deepMin = plugin.getConfig().getInt("depth.deep-min", -32);
        abyssMin = plugin.getConfig().getInt("depth.abyss-min", -64);
        
        shallowBonusChance = plugin.getConfig().getDouble("loot.shallow.bonus-chance", 0.10);
        deepBonusChance = plugin.getConfig().getDouble("loot.deep.bonus-chance", 0.25);
        abyssBonusChance = plugin.getConfig().getDouble("loot.abyss.bonus-chance", 0.50);
        
        shallowXpMult = plugin.getConfig().getDouble("loot.shallow.xp-multiplier", 1.25);
        deepXpMult = plugin.getConfig().getDouble("loot.deep.xp-multiplier", 1.75);
        abyssXpMult = plugin.getConfig().getDouble("loot.abyss.xp-multiplier", 2.5);
    }
    
    @EventHandler(priority = EventPriority.NORMAL)
    public void onEntityDeath(EntityDeathEvent event) {
        LivingEntity entity = event.getEntity();
        // Only deaths with a killing player are boosted; other deaths keep their XP and drops
        // unchanged.
        if (entity.getKiller() == null) return;
        
        int y = entity.getLocation().getBlockY();
        
        // XP multiplier
        double xpMult = getXpMultiplier(y);
        // The cast truncates: with default values, 10 XP at Y=-10 (deep) becomes 17 rather than
        // 17.5, and at Y=-40 (abyss) it becomes 25.
        event.setDroppedExp((int) (event.getDroppedExp() * xpMult));
        
        // Bonus loot chance
        double bonusChance = getBonusChance(y);
        // nextDouble is in [0, 1), so a chance of 0.0 never adds loot and 1.0 always does; at or
        // above surfaceMin the chance is 0.0.
        if (random.nextDouble() < bonusChance) {
            addBonusLoot(event.getDrops(), y);
        }
    }
    
    /**
     * Adds to the event's drop list, so the extra stack drops with the normal loot; at or above
     * surfaceMin nothing is added.
     */
    private void addBonusLoot(List<ItemStack> drops, int y) {
        // Add depth-appropriate bonus items
        if (y < deepMin) {
            addAbyssLoot(drops);
        } else if (y < shallowMin) {
            addDeepLoot(drops);
        } else if (y < surfaceMin) {
            addShallowLoot(drops);
        }
    }
    
    private void addShallowLoot(List<ItemStack> drops) {
        // Each case is equally likely (1 in 4 here); counts such as nextInt(3) + 1 give 1 to 3
        // items.
        switch (random.nextInt(4)) {
            case 0 -> drops.add(new ItemStack(Material.IRON_NUGGET, random.nextInt(3) + 1));
            case 1 -> drops.add(new ItemStack(Material.COAL, random.nextInt(2) + 1));
            case 2 -> drops.add(new ItemStack(Material.COPPER_INGOT, 1));
            case 3 -> drops.add(new ItemStack(Material.AMETHYST_SHARD, 1));
        }
    }
    
    private void addDeepLoot(List<ItemStack> drops) {
        switch (random.nextInt(5)) {
            case 0 -> drops.add(new ItemStack(Material.IRON_INGOT, random.nextInt(2) + 1));
            case 1 -> drops.add(new ItemStack(Material.GOLD_INGOT, 1));
            case 2 -> drops.add(new ItemStack(Material.LAPIS_LAZULI, random.nextInt(4) + 1));
            case 3 -> drops.add(new ItemStack(Material.REDSTONE, random.nextInt(4) + 1));
            case 4 -> drops.add(new ItemStack(Material.EMERALD, 1));
        }
    }
    
    private void addAbyssLoot(List<ItemStack> drops) {
        switch (random.nextInt(6)) {
            case 0 -> drops.add(new ItemStack(Material.DIAMOND, 1));
            case 1 -> drops.add(new ItemStack(Material.ANCIENT_DEBRIS, 1));
            case 2 -> drops.add(new ItemStack(Material.GOLD_INGOT, random.nextInt(3) + 1));
            case 3 -> drops.add(new ItemStack(Material.ECHO_SHARD, 1));
            case 4 -> drops.add(new ItemStack(Material.ENDER_PEARL, random.nextInt(2) + 1));
            case 5 -> drops.add(new ItemStack(Material.EXPERIENCE_BOTTLE, random.nextInt(3) + 1));
        }
    }
    
    /**
     * With defaults, Y=70 gives 0.0, Y=30 gives 0.10, Y=-10 gives 0.25 and Y=-40 gives 0.50.
     */
    private double getBonusChance(int y) {
        if (y >= surfaceMin) return 0.0;
        if (y >= shallowMin) return shallowBonusChance;
        if (y >= deepMin) return deepBonusChance;
        return abyssBonusChance;
    }
    
    private double getXpMultiplier(int y) {
        if (y >= surfaceMin) return 1.0;
        if (y >= shallowMin) return shallowXpMult;
        if (y >= deepMin) return deepXpMult;
        return abyssXpMult;
    }
}

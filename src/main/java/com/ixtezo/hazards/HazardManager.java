/*
 * Adds three underground hazards driven by the plugin config. Breaking a block below Y 0 rolls two
 * independent chances. One is a cave-in that drops cobblestone over three waves, the other a gas
 * pocket that poisons, slows and nauseates the breaking player. A repeating task started from the
 * constructor gives darkness to any online player below a threshold who holds none of a fixed set
 * of light items in either hand. The break handler reads the fields that reloadConfig refreshes,
 * so setting changes apply to the next break.
 */
package com.ixtezo.hazards;

import com.ixtezo.DeepDarkDepths;

import java.util.Random;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Manages environmental hazards in deep caves.
 * - Cave-ins: Random block falls from ceiling
 * - Gas Pockets: Poison and nausea from breaking blocks
 * - Darkness: Enhanced darkness in deep caves
 */
public class HazardManager implements Listener {

    private final DeepDarkDepths plugin;
    /**
     * One generator is shared by the break handler and every cave-in task; both run on the server
     * thread through events and synchronous timers.
     */
    private final Random random = new Random();

    // Cave-in settings
    private boolean caveInEnabled;
    private double caveInChanceDeep;
    private double caveInChanceAbyss;
    /**
     * Half-width of the square of columns a cave-in can hit; a radius of 3 covers 7 × 7 = 49
     * columns.
     */
    private int caveInRadius;

    // Gas pocket settings
    private boolean gasEnabled;
    private double gasChance;

    // Darkness settings
    private boolean darknessEnabled;
    /**
     * Players whose block Y is strictly below this value are candidates for darkness.
     */
    private int darknessThreshold;

    public HazardManager(DeepDarkDepths plugin) {
        this.plugin = plugin;
        reloadConfig();
        // Scheduled after reloadConfig, so darknessEnabled already holds the configured value when
        // the task decides whether to start.
        startDarknessTask();
    }

    public void reloadConfig() {
        caveInEnabled = plugin.getConfig().getBoolean("hazards.cave-in.enabled", true);
        caveInChanceDeep = plugin.getConfig().getDouble("hazards.cave-in.chance-deep", 0.05);
        caveInChanceAbyss = plugin.getConfig().getDouble("hazards.cave-in.chance-abyss", 0.15);
        caveInRadius = plugin.getConfig().getInt("hazards.cave-in.radius", 3);

        gasEnabled = plugin.getConfig().getBoolean("hazards.gas.enabled", true);
        gasChance = plugin.getConfig().getDouble("hazards.gas.chance", 0.03);

        darknessEnabled = plugin.getConfig().getBoolean("hazards.darkness.enabled", true);
        darknessThreshold = plugin.getConfig().getInt("hazards.darkness.threshold", -48);
    }

    /**
     * Handle block breaks for cave-ins and gas pockets.
     */
    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        Block block = event.getBlock();
        int y = block.getY();

        // Only in deep areas
        if (y >= 0)
            return;

        // Cave-in chance
        if (caveInEnabled) {
            // The -32 cut-off is written here as a literal rather than taken from
            // DifficultyManager. With defaults, a break at Y=-40 uses 0.15 and one at Y=-10 uses
            // 0.05.
            double caveInChance = y < -32 ? caveInChanceAbyss : caveInChanceDeep;
            if (random.nextDouble() < caveInChance) {
                triggerCaveIn(player, block.getLocation());
            }
        }

        // Gas pocket chance
        if (gasEnabled && random.nextDouble() < gasChance) {
            // This roll is independent of the cave-in roll, so one break can trigger both. With
            // the default 0.03, it fires on about 3 of every 100 breaks below Y 0.
            triggerGasPocket(player, block.getLocation());
        }
    }

    /**
     * Trigger a cave-in effect.
     */
    private void triggerCaveIn(Player player, Location center) {
        player.sendMessage(Component.text("⚠ The ceiling is collapsing!")
                .color(NamedTextColor.RED));
        player.playSound(center, Sound.ENTITY_ZOMBIE_BREAK_WOODEN_DOOR, 1.0f, 0.5f);

        // Spawn falling blocks
        new BukkitRunnable() {
            // ticks counts waves, not server ticks. The timer first fires at once and then every
            // 10 ticks. It drops blocks on runs 0, 1 and 2 and cancels itself on the fourth run,
            // 30 ticks after the start.
            int ticks = 0;

            @Override
            public void run() {
                if (ticks >= 3) {
                    cancel();
                    return;
                }

                for (int dx = -caveInRadius; dx <= caveInRadius; dx++) {
                    for (int dz = -caveInRadius; dz <= caveInRadius; dz++) {
                        // Each column gets a 40% chance per wave, so with radius 3 about 19 or 20
                        // of the 49 columns are tried each wave.
                        if (random.nextDouble() < 0.4) {
                            // Cloning keeps center unchanged across loops and waves. The drop
                            // point is 5 to 7 blocks above the broken block, since nextInt(3)
                            // yields 0 to 2.
                            Location dropLoc = center.clone().add(dx, 5 + random.nextInt(3), dz);
                            Block above = dropLoc.getBlock();

                            // Blocks spawn only where that position is solid, so open air above
                            // produces nothing. The +0.5 offsets move the spawn from the block
                            // corner to its centre.
                            if (above.getType().isSolid()) {
                                FallingBlock falling = center.getWorld().spawnFallingBlock(
                                        dropLoc.add(0.5, 0, 0.5),
                                        Material.COBBLESTONE.createBlockData());
                                // No item drops if the cobblestone cannot settle, and it damages
                                // entities it lands on.
                                falling.setDropItem(false);
                                falling.setHurtEntities(true);
                            }
                        }
                    }
                }

                ticks++;
            }
        }.runTaskTimer(plugin, 0L, 10L);
    }

    /**
     * Trigger a gas pocket effect.
     */
    private void triggerGasPocket(Player player, Location location) {
        player.sendMessage(Component.text("☠ You disturbed a gas pocket!")
                .color(NamedTextColor.DARK_GREEN));
        player.playSound(location, Sound.ENTITY_CREEPER_PRIMED, 1.0f, 0.8f);

        // Visual effect
        player.getWorld().spawnParticle(Particle.CAMPFIRE_COSY_SMOKE,
                location, 50, 2.0, 1.0, 2.0, 0.01);

        // Apply effects
        player.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 100, 0));
        // Durations are in server ticks at 20 per second: poison (above) lasts 5 seconds at level
        // I, slowness 4 seconds at level II since amplifier 1 is the second level, and nausea 6
        // seconds.
        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 80, 1));
        player.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, 120, 0));
    }

    /**
     * Task to apply darkness effect to players in deep caves without light.
     */
    private void startDarknessTask() {
        if (!darknessEnabled)
            return;

        new BukkitRunnable() {
            @Override
            public void run() {
                // Runs every 40 ticks after a 20-tick delay. Each pass checks every online player
                // using only block Y, so the threshold applies the same way in every world.
                for (Player player : plugin.getServer().getOnlinePlayers()) {
                    int y = player.getLocation().getBlockY();

                    if (y < darknessThreshold) {
                        // Check if player has torch/light source
                        if (!hasLightSource(player)) {
                            // The 60-tick effect outlasts the 40-tick period by 20 ticks, so
                            // darkness stays unbroken while the player remains deep without a
                            // light. It ends at most 3 seconds after the last refresh. Setting
                            // ambient to true and particles to false hides the effect particles.
                            player.addPotionEffect(new PotionEffect(
                                    PotionEffectType.DARKNESS, 60, 0, true, false));
                        }
                    }
                }
            }
        }.runTaskTimer(plugin, 20L, 40L);
    }

    /**
     * Check if player has a light source.
     */
    private boolean hasLightSource(Player player) {
        // Check main hand and off hand
        Material mainHand = player.getInventory().getItemInMainHand().getType();
        // Only the item types held in the two hands count; the light level of blocks around the
        // player is never checked.
        Material offHand = player.getInventory().getItemInOffHand().getType();

        return isLightSource(mainHand) || isLightSource(offHand);
    }

    /**
     * Check if a material is a light source.
     */
    private boolean isLightSource(Material material) {
        // The check is an exact match against these eight materials. Any other material counts as
        // no light, whatever light it gives when placed.
        return material == Material.TORCH ||
                material == Material.SOUL_TORCH ||
                material == Material.LANTERN ||
                material == Material.SOUL_LANTERN ||
                material == Material.GLOWSTONE ||
                material == Material.SEA_LANTERN ||
                material == Material.SHROOMLIGHT ||
                material == Material.END_ROD;
    }
}

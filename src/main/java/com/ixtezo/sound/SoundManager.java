package com.ixtezo.sound;

import com.ixtezo.DeepDarkDepths;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;

/**
 * Sound Manager - Core of the sound-based aggro system
 *
 * Noise from player actions is scaled by the sensitivity of the depth zone
 * the player is in; deeper zones amplify it.
 */
public class SoundManager {

    private final DeepDarkDepths plugin;

    // Last computed noise level per player
    private final Map<UUID, Double> playerNoiseLevel = new HashMap<>();
    // Server tick of each player's last noise
    private final Map<UUID, Integer> playerNoiseTick = new HashMap<>();

    // Configurable sound values
    private double miningNoise;
    private double walkingNoise;
    private double runningNoise;
    private double sneakingNoise;
    private double chestOpenNoise;
    private double combatNoise;

    // Depth zones
    private int surfaceMin, shallowMin, deepMin, abyssMin;

    // Depth sensitivity multipliers
    private double surfaceSensitivity, shallowSensitivity, deepSensitivity, abyssSensitivity;

    // Mob hearing
    private int baseHearingRadius;
    private int aggroDuration;

    // Debug
    private boolean debugMode;

    public SoundManager(DeepDarkDepths plugin) {
        this.plugin = plugin;
        reloadConfig();
    }

    /**
     * Values missing from the config fall back to the defaults shown.
     */
    public void reloadConfig() {
        // Load sound values from config
        miningNoise = plugin.getConfig().getDouble("sound.mining", 1.0);
        walkingNoise = plugin.getConfig().getDouble("sound.walking", 0.3);
        runningNoise = plugin.getConfig().getDouble("sound.running", 0.6);
        sneakingNoise = plugin.getConfig().getDouble("sound.sneaking", 0.05);
        chestOpenNoise = plugin.getConfig().getDouble("sound.chest-open", 0.5);
        combatNoise = plugin.getConfig().getDouble("sound.combat", 0.8);

        // Load depth zones
        surfaceMin = plugin.getConfig().getInt("depth.surface-min", 64);
        shallowMin = plugin.getConfig().getInt("depth.shallow-min", 0);
        deepMin = plugin.getConfig().getInt("depth.deep-min", -32);
        abyssMin = plugin.getConfig().getInt("depth.abyss-min", -64);

        // Load sensitivity multipliers
        surfaceSensitivity = plugin.getConfig().getDouble("depth.surface-sensitivity", 0.0);
        shallowSensitivity = plugin.getConfig().getDouble("depth.shallow-sensitivity", 0.5);
        deepSensitivity = plugin.getConfig().getDouble("depth.deep-sensitivity", 1.0);
        abyssSensitivity = plugin.getConfig().getDouble("depth.abyss-sensitivity", 2.0);

        // Load mob settings
        baseHearingRadius = plugin.getConfig().getInt("mobs.base-hearing-radius", 16);
        aggroDuration = plugin.getConfig().getInt("mobs.aggro-duration", 100);

        debugMode = plugin.getConfig().getBoolean("debug", false);
    }

    /**
     * Generate sound from player action
     * @param player The player making noise
     * @param noiseType Type of sound
     */
    public void generateNoise(Player player, NoiseType noiseType) {
        // Players with deepdark.bypass make no noise: nothing is recorded and no mob is alerted.
        if (player.hasPermission("deepdark.bypass")) return;

        double baseNoise = getBaseNoise(noiseType);
        double stealthMultiplier = plugin.getStealthManager().getNoiseMultiplier(player);
        double depthMultiplier = getDepthSensitivity(player.getLocation().getBlockY());

        // Example with default values and a stealth multiplier of 1: mining in the abyss gives 1.0
        // * 1 * 2.0 = 2.0, and walking in the shallow zone gives 0.3 * 1 * 0.5 = 0.15. At the
        // surface the default sensitivity of 0.0 makes every noise 0.
        double finalNoise = baseNoise * stealthMultiplier * depthMultiplier;
        playerNoiseLevel.put(player.getUniqueId(), finalNoise);
        // The tick is stored so getPlayerNoiseLevel can expire this value after aggroDuration
        // ticks.
        playerNoiseTick.put(player.getUniqueId(), plugin.getServer().getCurrentTick());

        if (debugMode) {
            player.sendActionBar(Component.text(
                String.format("Noise: %.2f (base: %.2f, stealth: %.2f, depth: %.2f)",
                    finalNoise, baseNoise, stealthMultiplier, depthMultiplier)
            ));
        }

        // Alert nearby mobs
        if (finalNoise > 0.1) {
            // Noise of 0.1 or less is still recorded but alerts no mob.
            alertNearbyMobs(player, finalNoise);
        }
    }

    /**
     * Alert mobs within hearing range
     */
    private void alertNearbyMobs(Player player, double noiseLevel) {
        // The radius is truncated: 16 * 0.6 = 9.6 becomes 9 blocks on each axis. The search area
        // is a box, not a sphere.
        Location loc = player.getLocation();

        // Radius scales with noise level
        int hearingRadius = (int) (baseHearingRadius * noiseLevel);

        // Get nearby entities
        for (Entity entity : player.getNearbyEntities(hearingRadius, hearingRadius, hearingRadius)) {
            if (entity instanceof Mob mob) {
                // Check if mob is in visual-only list (doesn't hear)
                if (shouldMobHearSound(mob, loc.getBlockY())) {
                    // Hearing is judged at the player's Y, not the mob's. setTarget replaces any
                    // target the mob already had.
                    mob.setTarget(player);
                }
            }
        }
    }

    /**
     * Check if a mob should be affected by sound at this depth
     */
    public boolean shouldMobHearSound(Mob mob, int yLevel) {
        // Check blacklist
        if (plugin.getConfig().getStringList("mobs.visual-only").contains(mob.getType().name())) {
            // Entries in mobs.visual-only must match EntityType constant names exactly, because
            // List.contains compares case-sensitively.
            return false;
        }

        // At surface level, sound doesn't affect mobs
        return yLevel < surfaceMin;
    }

    /**
     * Get sensitivity multiplier for depth zone
     */
    public double getDepthSensitivity(int y) {
        // Each bound belongs to the zone above it. The bounds must descend for these checks to
        // separate the zones.
        if (y >= surfaceMin) return surfaceSensitivity;
        if (y >= shallowMin) return shallowSensitivity;
        if (y >= deepMin) return deepSensitivity;
        return abyssSensitivity;
    }

    /**
     * Get base noise value for sound type
     */
    private double getBaseNoise(NoiseType type) {
        return switch (type) {
            case MINING -> miningNoise;
            case WALKING -> walkingNoise;
            case RUNNING -> runningNoise;
            case SNEAKING -> sneakingNoise;
            case CHEST_OPEN -> chestOpenNoise;
            case COMBAT -> combatNoise;
        };
    }

    /**
     * Get current noise level for player; it fades once the aggro duration has passed
     */
    public double getPlayerNoiseLevel(Player player) {
        // Noise older than aggroDuration ticks reads as 0.0; with the default of 100 that is five
        // seconds at 20 ticks per second. The stored value is kept but no longer returned.
        if (plugin.getServer().getCurrentTick() - playerNoiseTick.getOrDefault(player.getUniqueId(), 0) > aggroDuration) return 0.0;
        return playerNoiseLevel.getOrDefault(player.getUniqueId(), 0.0);
    }

    /**
     * Get aggro duration
     */
    public int getAggroDuration() {
        return aggroDuration;
    }

    /**
     * Get base hearing radius
     */
    public int getBaseHearingRadius() {
        return baseHearingRadius;
    }

    /**
     * Noise types for sound generation
     */
    public enum NoiseType {
        MINING,
        WALKING,
        RUNNING,
        SNEAKING,
        CHEST_OPEN,
        COMBAT
    }
}

/*
 * Scales the health, attack damage and movement speed of each mob as it spawns. Multipliers are
 * chosen by the spawn block's Y across four descending zones: Surface, Shallow, Deep and Abyss.
 * The constructor runs reloadConfig, which fills the threshold and multiplier fields from the
 * plugin config, so the spawn handler and getZoneName always see loaded values. Later reloads
 * replace the fields in place and affect only future spawns. getZoneName applies the same cut-offs
 * for display.
 */
package com.ixtezo.difficulty;

import com.ixtezo.DeepDarkDepths;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Mob;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;

/**
 * Manages progressive difficulty based on depth.
 * As players go deeper, mobs become stronger.
 */
public class DifficultyManager implements Listener {

    private final DeepDarkDepths plugin;

    // Depth thresholds (Y levels)
    private int surfaceMin;
    /**
     * Zones are tested top-down with >=, so these must satisfy surfaceMin >= shallowMin >=
     * deepMin. If shallowMin exceeded surfaceMin, for example, every Y that passes the shallow
     * test would already be caught as Surface.
     */
    private int shallowMin;
    private int deepMin;
    private int abyssMin;

    // Difficulty multipliers for each zone
    private double surfaceHealthMult, surfaceDamageMult, surfaceSpeedMult;
    private double shallowHealthMult, shallowDamageMult, shallowSpeedMult;
    private double deepHealthMult, deepDamageMult, deepSpeedMult;
    private double abyssHealthMult, abyssDamageMult, abyssSpeedMult;

    public DifficultyManager(DeepDarkDepths plugin) {
        this.plugin = plugin;
        reloadConfig();
    }

    public void reloadConfig() {
        // Depth thresholds
        surfaceMin = plugin.getConfig().getInt("depth.surface-min", 64);
        shallowMin = plugin.getConfig().getInt("depth.shallow-min", 0);
        deepMin = plugin.getConfig().getInt("depth.deep-min", -32);
        abyssMin = plugin.getConfig().getInt("depth.abyss-min", -64);

        // Surface multipliers (Y >= 64)
        surfaceHealthMult = plugin.getConfig().getDouble("difficulty.surface.health", 1.0);
        surfaceDamageMult = plugin.getConfig().getDouble("difficulty.surface.damage", 1.0);
        surfaceSpeedMult = plugin.getConfig().getDouble("difficulty.surface.speed", 1.0);

        // Shallow multipliers (Y 0-63)
        shallowHealthMult = plugin.getConfig().getDouble("difficulty.shallow.health", 1.25);
        shallowDamageMult = plugin.getConfig().getDouble("difficulty.shallow.damage", 1.15);
        shallowSpeedMult = plugin.getConfig().getDouble("difficulty.shallow.speed", 1.05);

        // Deep multipliers (Y -32 to -1)
        deepHealthMult = plugin.getConfig().getDouble("difficulty.deep.health", 1.75);
        deepDamageMult = plugin.getConfig().getDouble("difficulty.deep.damage", 1.5);
        deepSpeedMult = plugin.getConfig().getDouble("difficulty.deep.speed", 1.15);

        // Abyss multipliers (Y < -32)
        abyssHealthMult = plugin.getConfig().getDouble("difficulty.abyss.health", 2.5);
        abyssDamageMult = plugin.getConfig().getDouble("difficulty.abyss.damage", 2.0);
        abyssSpeedMult = plugin.getConfig().getDouble("difficulty.abyss.speed", 1.25);
    }

    /**
     * Apply difficulty scaling to spawning mobs.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onCreatureSpawn(CreatureSpawnEvent event) {
        if (!(event.getEntity() instanceof Mob mob))
            return;

        // The zone is fixed by the spawn position; the mob keeps these attributes wherever it
        // later moves.
        int y = mob.getLocation().getBlockY();

        double healthMult = getHealthMultiplier(y);
        double damageMult = getDamageMultiplier(y);
        double speedMult = getSpeedMultiplier(y);

        // Apply health
        AttributeInstance maxHealth = mob.getAttribute(Attribute.MAX_HEALTH);
        if (maxHealth != null) {
            // Multiplies the base value, leaving any attribute modifiers untouched. With defaults,
            // a mob whose base is 20 spawning at Y=-10 is in Deep (-10 < 0, -10 >= -32), so its
            // base becomes 20 × 1.75 = 35.
            double newHealth = maxHealth.getBaseValue() * healthMult;
            maxHealth.setBaseValue(newHealth);
            // setHealth comes after raising the maximum because Bukkit rejects health above the
            // current max. It also makes the mob spawn at its full, scaled health.
            mob.setHealth(newHealth);
        }

        // Apply damage
        AttributeInstance attackDamage = mob.getAttribute(Attribute.ATTACK_DAMAGE);
        // getAttribute returns null for mobs without that attribute, such as mobs that have no
        // attack. Each stat is therefore checked on its own, and a missing one skips only that
        // stat.
        if (attackDamage != null) {
            attackDamage.setBaseValue(attackDamage.getBaseValue() * damageMult);
        }

        // Apply speed
        AttributeInstance movementSpeed = mob.getAttribute(Attribute.MOVEMENT_SPEED);
        if (movementSpeed != null) {
            movementSpeed.setBaseValue(movementSpeed.getBaseValue() * speedMult);
        }

        // Special effects for deep mobs
        if (y < deepMin) {
            // Knockback resistance in the deep
            AttributeInstance knockbackRes = mob.getAttribute(Attribute.KNOCKBACK_RESISTANCE);
            // Reached only in the Abyss zone, below deepMin. The value 0.3 is set outright rather
            // than multiplied, replacing the mob's own base.
            if (knockbackRes != null) {
                knockbackRes.setBaseValue(0.3);
            }
        }
    }

    private double getHealthMultiplier(int y) {
        // Each multiplier getter returns the first zone whose inclusive minimum the Y meets. With
        // defaults, Y=64 is Surface, Y=63 is Shallow, Y=-32 is Deep, and Y=-33 falls through every
        // test to Abyss.
        if (y >= surfaceMin)
            return surfaceHealthMult;
        if (y >= shallowMin)
            return shallowHealthMult;
        if (y >= deepMin)
            return deepHealthMult;
        return abyssHealthMult;
    }

    private double getDamageMultiplier(int y) {
        if (y >= surfaceMin)
            return surfaceDamageMult;
        if (y >= shallowMin)
            return shallowDamageMult;
        if (y >= deepMin)
            return deepDamageMult;
        return abyssDamageMult;
    }

    private double getSpeedMultiplier(int y) {
        if (y >= surfaceMin)
            return surfaceSpeedMult;
        if (y >= shallowMin)
            return shallowSpeedMult;
        if (y >= deepMin)
            return deepSpeedMult;
        return abyssSpeedMult;
    }

    /**
     * Get zone name for a Y level.
     */
    public String getZoneName(int y) {
        // Uses the same inclusive cut-offs as the multiplier getters, so the name shown always
        // matches the zone used for spawn scaling at that Y.
        if (y >= surfaceMin)
            return "Surface";
        if (y >= shallowMin)
            return "Shallow";
        if (y >= deepMin)
            return "Deep";
        return "Abyss";
    }
}

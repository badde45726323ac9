package com.ixtezo.listeners;

import com.ixtezo.DeepDarkDepths;
import com.ixtezo.sound.SoundManager;

import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;

/**
 * Listener for mob targeting events
 * Controls mob aggro behavior based on depth and noise
 */
public class MobTargetListener implements Listener {
    
    private final DeepDarkDepths plugin;
    private final SoundManager soundManager;
    
    public MobTargetListener(DeepDarkDepths plugin) {
        this.plugin = plugin;
        this.soundManager = plugin.getSoundManager();
    }
    
    /**
     * HIGH priority runs after LOW and NORMAL handlers, so a cancel here overrides theirs unless a
     * later handler reverses it.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onEntityTarget(EntityTargetLivingEntityEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) return;
        if (!(event.getTarget() instanceof Player player)) return;
        
        // Depth is taken from the mob's position, not the player's.
        int yLevel = mob.getLocation().getBlockY();
        
        // Check if mob should hear sounds at this depth
        if (!soundManager.shouldMobHearSound(mob, yLevel)) {
            return; // Allow targeting based on other factors
        }
        
        // Check if this is a "reaction" targeting (attacked, etc.)
        EntityTargetEvent.TargetReason reason = event.getReason();
        if (reason == EntityTargetEvent.TargetReason.CUSTOM ||
            reason == EntityTargetEvent.TargetReason.TARGET_ATTACKED_ENTITY ||
            reason == EntityTargetEvent.TargetReason.TARGET_ATTACKED_OWNER) {
            return; // Allow reactionary targeting
        }
        
        // Check stealth mode
        if (plugin.getStealthManager().isInStealthMode(player)) {
            event.setCancelled(true);
            return;
        }
        
        // Check noise level
        double noiseLevel = soundManager.getPlayerNoiseLevel(player);
        // Reaching this point means yLevel is below surfaceMin, so the surface sensitivity (0.0 by
        // default) is never used as a divisor.
        double depthSensitivity = soundManager.getDepthSensitivity(yLevel);
        double detectionThreshold = 0.3 / depthSensitivity; // Deeper = more sensitive
        
        // With default sensitivities the threshold is 0.3 / 0.5 = 0.6 in the shallow zone, 0.3 in
        // the deep zone and 0.15 in the abyss. A player quieter than that is not targeted.
        if (noiseLevel < detectionThreshold) {
            event.setCancelled(true);
        }
    }
    
    @EventHandler(priority = EventPriority.MONITOR)
    public void onTargetLost(EntityTargetLivingEntityEvent event) {
        if (event.getTarget() != null) {
            return;
        }
    }
}

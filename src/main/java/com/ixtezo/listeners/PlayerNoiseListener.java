/*
 * Turns four kinds of player action into noise: breaking a block, moving into another block,
 * right-clicking a chest, trapped chest or barrel, and hitting an entity. Each handler only
 * chooses a SoundManager.NoiseType and passes the player and that type to the one shared
 * SoundManager. That manager decides how loud the noise is and which mobs hear it.
 */
package com.ixtezo.listeners;

import com.ixtezo.DeepDarkDepths;
import com.ixtezo.sound.SoundManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Listener for player actions
 * Turns what a player does into noise that nearby mobs can hear
 */
public class PlayerNoiseListener implements Listener {

    private final SoundManager soundManager;

    public PlayerNoiseListener(DeepDarkDepths plugin) {
        // The manager is read once, here, so the plug-in must create it before it builds this
        // listener.
        this.soundManager = plugin.getSoundManager();
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        soundManager.generateNoise(event.getPlayer(), SoundManager.NoiseType.MINING);
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Location from = event.getFrom();
        Location to = event.getTo();

        // A turn of the head alone is no step
        if (from.getBlockX() == to.getBlockX() && from.getBlockY() == to.getBlockY()
                && from.getBlockZ() == to.getBlockZ()) {
            return;
        }

        Player player = event.getPlayer();
        // Sneaking is checked first, so a player who is sneaking and sprinting at once counts as
        // SNEAKING, the quietest type.
        if (player.isSneaking()) {
            soundManager.generateNoise(player, SoundManager.NoiseType.SNEAKING);
        } else if (player.isSprinting()) {
            soundManager.generateNoise(player, SoundManager.NoiseType.RUNNING);
        } else {
            soundManager.generateNoise(player, SoundManager.NoiseType.WALKING);
        }
    }

    @EventHandler
    public void onChestOpen(PlayerInteractEvent event) {
        // Clicks on air give no clicked block, and left-clicks never count, so only right-clicks
        // on a block go on to the container check.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || event.getClickedBlock() == null) return;

        Material type = event.getClickedBlock().getType();
        if (type == Material.CHEST || type == Material.TRAPPED_CHEST || type == Material.BARREL) {
            soundManager.generateNoise(event.getPlayer(), SoundManager.NoiseType.CHEST_OPEN);
        }
    }

    @EventHandler
    public void onCombat(EntityDamageByEntityEvent event) {
        // Only a player who is the direct damager counts. When an arrow hits, Bukkit reports the
        // arrow as the damager, so bow shots make no combat noise.
        if (event.getDamager() instanceof Player player) {
            soundManager.generateNoise(player, SoundManager.NoiseType.COMBAT);
        }
    }
}

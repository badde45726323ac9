/*
 * Announces depth milestones the first time a player's lowest recorded Y reaches each threshold.
 * Every move event compares the player's current block Y with their stored lowest Y, and only a
 * new low triggers a scan of the threshold table. Crossed thresholds go into the player's achieved
 * set before the title, sound and chat message are sent, so each one is awarded once. Both
 * per-player maps live in memory and are cleared only by resetMilestones.
 */
package com.ixtezo.milestones;

import com.ixtezo.DeepDarkDepths;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.title.Title;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Milestone System - Rewards players for reaching milestone depths
 */
public class MilestoneManager implements Listener {
    
    private final DeepDarkDepths plugin;
    private final Map<UUID, Integer> playerDeepest = new HashMap<>();
    private final Map<Integer, String> milestones = new HashMap<>();
    private final Map<UUID, Set<Integer>> achievedMilestones = new HashMap<>();
    
    public MilestoneManager(DeepDarkDepths plugin) {
        this.plugin = plugin;
        loadMilestones();
    }
    
    private void loadMilestones() {
        milestones.put(0, "Into the Depths");
        milestones.put(-16, "Deeper Still");
        milestones.put(-32, "The Deep Dark");
        milestones.put(-48, "Abyss Walker");
        milestones.put(-60, "Rock Bottom");
    }
    
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        int y = player.getLocation().getBlockY();
        UUID uuid = player.getUniqueId();
        
        // Integer.MAX_VALUE as the default makes a player's first move always count as a new low.
        int previousDeepest = playerDeepest.getOrDefault(uuid, Integer.MAX_VALUE);
        
        if (y < previousDeepest) {
            playerDeepest.put(uuid, y);
            checkMilestones(player, y);
        }
    }
    
    private void checkMilestones(Player player, int y) {
        UUID uuid = player.getUniqueId();
        Set<Integer> achieved = achievedMilestones.computeIfAbsent(uuid, k -> new HashSet<>());
        
        // HashMap order is unspecified, so when one move crosses several thresholds (say a drop
        // straight to Y=-50, which earns 0, -16, -32 and -48) the awards fire in no fixed order.
        for (Map.Entry<Integer, String> milestone : milestones.entrySet()) {
            int thresholdY = milestone.getKey();
            String title = milestone.getValue();
            
            if (y <= thresholdY && !achieved.contains(thresholdY)) {
                achieved.add(thresholdY);
                awardMilestone(player, title, thresholdY);
            }
        }
    }
    
    /**
     * y is the milestone threshold, not the player's exact position, so the message reads Y=-32
     * even if the player stands at -35.
     */
    private void awardMilestone(Player player, String milestoneName, int y) {
        // Title
        Title title = Title.title(
            Component.text("⛏ " + milestoneName + " ⛏").color(NamedTextColor.GOLD).decorate(TextDecoration.BOLD),
            Component.text("Reached Y=" + y).color(NamedTextColor.GRAY),
            Title.Times.times(
                Duration.ofMillis(500),
                Duration.ofSeconds(3),
                Duration.ofMillis(500)
            )
        );
        // Fades in over 0.5 s, stays 3 s, and fades out over 0.5 s.
        player.showTitle(title);
        
        // Sound
        player.playSound(player.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1, 1);
        
        // Message
        player.sendMessage(Component.text(""));
        player.sendMessage(Component.text("✦ MILESTONE ACHIEVED ✦").color(NamedTextColor.GOLD).decorate(TextDecoration.BOLD));
        player.sendMessage(Component.text(milestoneName).color(NamedTextColor.YELLOW));
        player.sendMessage(Component.text("You've reached depth Y=" + y).color(NamedTextColor.GRAY));
        player.sendMessage(Component.text(""));
    }
    
    public int getDeepest(Player player) {
        // 320 is returned for a player with no recorded move.
        return playerDeepest.getOrDefault(player.getUniqueId(), 320);
    }
    
    /**
     * Clearing both maps lets the player earn every milestone again on their next descent.
     */
    public void resetMilestones(Player player) {
        playerDeepest.remove(player.getUniqueId());
        achievedMilestones.remove(player.getUniqueId());
    }
}

/*
 * Boots a Bukkit/Paper plugin that builds six feature managers, hooks them and two listeners into
 * the server's event system, and serves the /deepdark command. onEnable must run first. It saves
 * the default config, then constructs the managers, some of which read the config in their
 * constructors, and then registers listeners, so the manager fields stay null until it has run.
 * The command handler uses those fields to reload settings and to report a player's zone and
 * deepest Y. The getters hand the same shared instances to other classes.
 */
package com.ixtezo;

import com.ixtezo.difficulty.DifficultyManager;
import com.ixtezo.hazards.HazardManager;
import com.ixtezo.listeners.MobTargetListener;
import com.ixtezo.listeners.PlayerNoiseListener;
import com.ixtezo.loot.LootManager;
import com.ixtezo.milestones.MilestoneManager;
import com.ixtezo.sound.SoundManager;
import com.ixtezo.stealth.StealthManager;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

/**
 * DeepDarkDepths - A survival plugin where mobs hunt by sound.
 * 
 * Core Features:
 * - Sound-based mob detection in deep caves
 * - Stealth mechanics (sneaking keeps you quiet)
 * - Progressive difficulty by depth
 * - Environmental hazards (cave-ins, gas, darkness)
 * - Better loot at lower depths
 * - Depth milestones
 */
public class DeepDarkDepths extends JavaPlugin {

    /**
     * Static handle to the running plugin; getInstance returns null until onEnable assigns it.
     */
    private static DeepDarkDepths instance;

    private SoundManager soundManager;
    private StealthManager stealthManager;
    private DifficultyManager difficultyManager;
    private LootManager lootManager;
    private HazardManager hazardManager;
    private MilestoneManager milestoneManager;

    @Override
    public void onEnable() {
        // Assigned before any manager is built, so getInstance already returns this object while
        // their constructors run. The default config is then saved before DifficultyManager and
        // HazardManager read settings in their constructors.
        instance = this;

        // Save default config
        saveDefaultConfig();

        // Initialize managers
        soundManager = new SoundManager(this);
        // Each manager receives this plugin in its constructor. HazardManager schedules its
        // repeating darkness task as soon as it is built, which the Bukkit scheduler allows only
        // for an enabled plugin, as this one is inside onEnable.
        stealthManager = new StealthManager(this);
        difficultyManager = new DifficultyManager(this);
        lootManager = new LootManager(this);
        hazardManager = new HazardManager(this);
        milestoneManager = new MilestoneManager(this);

        // Register listeners
        getServer().getPluginManager().registerEvents(new PlayerNoiseListener(this), this);
        // The last four registrations pass the manager objects themselves, so the
        // DifficultyManager, LootManager, HazardManager and MilestoneManager instances both hold
        // state and receive events. SoundManager and StealthManager are not registered here.
        getServer().getPluginManager().registerEvents(new MobTargetListener(this), this);
        getServer().getPluginManager().registerEvents(difficultyManager, this);
        getServer().getPluginManager().registerEvents(lootManager, this);
        getServer().getPluginManager().registerEvents(hazardManager, this);
        getServer().getPluginManager().registerEvents(milestoneManager, this);

        getLogger().info("DeepDarkDepths enabled! The depths await...");
    }

    @Override
    public void onDisable() {
        getLogger().info("DeepDarkDepths disabled.");
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command,
            @NotNull String label, @NotNull String[] args) {
        // Returns true for every /deepdark form, including unknown subcommands, so Bukkit never
        // prints the descriptor's usage text for it. Any other command name falls through to
        // false.
        if (command.getName().equalsIgnoreCase("deepdark")) {
            if (args.length == 0) {
                sender.sendMessage(Component.text("DeepDarkDepths v" + getDescription().getVersion())
                        .color(NamedTextColor.DARK_PURPLE));
                sender.sendMessage(Component.text("Usage: /deepdark <reload|info|stats>")
                        .color(NamedTextColor.GRAY));
                return true;
            }

            // Subcommand matching ignores case because args[0] is lower-cased; any arguments after
            // the first are ignored.
            switch (args[0].toLowerCase()) {
                case "reload":
                    // The plugin's own reloadConfig re-reads the file first, and only then do the
                    // managers pull their values from getConfig(). Reversing this order would
                    // leave them holding the old settings. MilestoneManager is not reloaded here.
                    reloadConfig();
                    soundManager.reloadConfig();
                    stealthManager.reloadConfig();
                    difficultyManager.reloadConfig();
                    lootManager.reloadConfig();
                    hazardManager.reloadConfig();
                    sender.sendMessage(Component.text("Configuration reloaded!")
                            .color(NamedTextColor.GREEN));
                    break;

                case "info":
                    sender.sendMessage(Component.text("=== DeepDarkDepths Info ===")
                            .color(NamedTextColor.DARK_PURPLE));
                    sender.sendMessage(Component.text("• Mobs hunt by SOUND in deep caves")
                            .color(NamedTextColor.GRAY));
                    sender.sendMessage(Component.text("• Mobs get STRONGER the deeper you go")
                            .color(NamedTextColor.GRAY));
                    sender.sendMessage(Component.text("• Better LOOT at lower depths")
                            .color(NamedTextColor.GRAY));
                    sender.sendMessage(Component.text("• HAZARDS: Cave-ins, gas, darkness")
                            .color(NamedTextColor.GRAY));
                    sender.sendMessage(Component.text("• Sneak to stay quiet, survive the depths!")
                            .color(NamedTextColor.RED));
                    break;

                case "stats":
                    // The pattern binds player only for in-game senders; the console and other
                    // non-player senders get the error branch instead.
                    if (sender instanceof Player player) {
                        int deepest = milestoneManager.getDeepest(player);
                        // The zone comes from the player's current block Y through
                        // DifficultyManager's thresholds, so it matches the multipliers applied to
                        // mobs spawning at that height.
                        int currentY = player.getLocation().getBlockY();
                        String zone = difficultyManager.getZoneName(currentY);

                        sender.sendMessage(Component.text("=== Your Stats ===")
                                .color(NamedTextColor.DARK_PURPLE));
                        sender.sendMessage(Component.text("Current Zone: " + zone + " (Y=" + currentY + ")")
                                .color(NamedTextColor.GRAY));
                        sender.sendMessage(Component.text("Deepest Reached: Y=" + deepest)
                                .color(NamedTextColor.GOLD));
                    } else {
                        sender.sendMessage(Component.text("This command requires a player.")
                                .color(NamedTextColor.RED));
                    }
                    break;

                default:
                    sender.sendMessage(Component.text("Unknown subcommand.")
                            .color(NamedTextColor.RED));
                    break;
            }

            return true;
        }
        return false;
    }

    /**
     * Returns null if called before onEnable.
     */
    public static DeepDarkDepths getInstance() {
        return instance;
    }

    /**
     * These getters return the instances created in onEnable, or null before it runs; LootManager
     * and HazardManager have no getter.
     */
    public SoundManager getSoundManager() {
        return soundManager;
    }

    public StealthManager getStealthManager() {
        return stealthManager;
    }

    public DifficultyManager getDifficultyManager() {
        return difficultyManager;
    }

    public MilestoneManager getMilestoneManager() {
        return milestoneManager;
    }
}

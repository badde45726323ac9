package com.ixtezo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plug-in through the stand-in server's console, as a person would. */
class DeepDarkDepthsTest {

    /**
     * JUnit makes a new folder for each test, so each test starts from a freshly written default
     * config.yml.
     */
    @TempDir
    Path root;
    /**
     * The real stream is kept so restore can put it back. Without that, later tests would print
     * into a buffer no one reads.
     */
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;
    private DeepDarkDepths plugin;

    @BeforeEach
    void start() throws Exception {
        // Output is redirected before the server exists, so the enable log written during load is
        // captured too. The first test reads that log without calling run.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        server = new Server(root.toFile());
        // The path is relative to the working directory, so the tests need compiled classes and
        // must run from the project root.
        plugin = (DeepDarkDepths) server.load(Path.of("target/classes").toUri().toURL());
    }

    @AfterEach
    void restore() {
        System.setOut(stdout);
    }

    /** Runs console lines; returns what they printed. */
    private String run(String... lines) {
        // Clearing the buffer makes each call return only what its own lines printed.
        out.reset();
        for (String line : lines) {
            server.console(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Replaces text in config.yml (old, new, ...), then reloads it. */
    private String configure(String... edits) throws IOException {
        // The data folder is plugins/ plus the name from plugin.yml, as set up when the server
        // loads the plug-in.
        Path config = root.resolve("plugins/DeepDarkDepths/config.yml");
        String yaml = Files.readString(config);
        // Edits come in (old, new) pairs, so an odd count throws. replace changes every
        // occurrence, and text that is not present changes nothing and raises no error.
        for (int i = 0; i < edits.length; i += 2) {
            yaml = yaml.replace(edits[i], edits[i + 1]);
        }
        Files.writeString(config, yaml);
        return run("deepdark reload");
    }

    /** Spawns a mob; returns its id. */
    private String spawn(String typeAndPlace) {
        // A cancelled spawn prints "did not spawn" instead, so the find check fails the test
        // rather than returning a missing id.
        Matcher spawned = Pattern.compile("#(\\d+) spawned").matcher(run("spawn " + typeAndPlace));
        assertTrue(spawned.find());
        return spawned.group(1);
    }

    private static int count(String text, String part) {
        // The limit of -1 keeps trailing empty pieces. For example, "xAyA" split on "A" gives x, y
        // and an empty piece, so the count is 2; without -1 the empty piece is dropped and the
        // count would be 1.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    @Test
    void enableWritesConfigAndRegistersListenersAndDisableLogs() throws IOException {
        // out was never reset in this test, so it still holds everything printed while the plug-in
        // was loaded and enabled.
        String log = out.toString(StandardCharsets.UTF_8);
        // The saved config must be an exact copy of the bundled default file.
        assertEquals(Files.readString(Path.of("target/classes/config.yml")),
                Files.readString(root.resolve("plugins/DeepDarkDepths/config.yml")));
        for (String listener : new String[] {"PlayerNoiseListener", "MobTargetListener", "DifficultyManager",
                "LootManager", "HazardManager", "MilestoneManager"}) {
            assertTrue(log.contains("Registered " + listener), listener);
        }
        assertTrue(log.contains("[DeepDarkDepths] DeepDarkDepths enabled! The depths await..."));
        // Clearing the buffer first means the check below sees only what stop printed.
        out.reset();
        server.stop();
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("[DeepDarkDepths] DeepDarkDepths disabled."));
    }

    @Test
    void deepdarkShowsVersionAndUsage() {
        assertEquals("[Console] DeepDarkDepths v1.0.0\n[Console] Usage: /deepdark <reload|info|stats>\n",
                run("deepdark"));
    }

    @Test
    void infoListsTheFeatures() {
        assertEquals("""
                [Console] === DeepDarkDepths Info ===
                [Console] • Mobs hunt by SOUND in deep caves
                [Console] • Mobs get STRONGER the deeper you go
                [Console] • Better LOOT at lower depths
                [Console] • HAZARDS: Cave-ins, gas, darkness
                [Console] • Sneak to stay quiet, survive the depths!
                """, run("deepdark info"));
    }

    @Test
    void unknownSubcommandIsRefused() {
        assertEquals("[Console] Unknown subcommand.\n", run("deepdark dig"));
    }

    @Test
    void statsShowZoneAndDeepestForPlayersOnly() {
        assertEquals("[Console] This command requires a player.\n", run("deepdark stats"));
        // The player ends at Y=-10 but passed Y=-20, so Deepest Reached shows the lowest Y, not
        // the current one.
        String stats = run("join Steve 0 10 0", "move Steve 0 -20 0", "move Steve 0 -10 0", "as Steve deepdark stats");
        assertTrue(stats.contains("[Steve] Current Zone: Deep (Y=-10)\n[Steve] Deepest Reached: Y=-20"));
    }

    @Test
    void reloadAppliesTheEditedConfigToEveryManager() throws IOException {
        // The leading spaces in "  chance: 0.03" make it match only a key named chance at that
        // indentation. Checked below: sneak reduction 0.5 shows as stealth 0.50, health 2.0 turns
        // a zombie's base 20 at Y=10 into 40, and XP multiplier 3.0 turns the base 5 XP into 15.
        String reloaded = configure("debug: false", "debug: true", "sneak-reduction: 0.1", "sneak-reduction: 0.5",
                "health: 1.25", "health: 2.0", "xp-multiplier: 1.25", "xp-multiplier: 3.0",
                "  chance: 0.03", "  chance: 1.0");
        assertEquals("[Console] Configuration reloaded!\n", reloaded);
        run("join Steve 0 -10 0", "sneak Steve on");
        assertTrue(run("move Steve 1 -10 0").contains("stealth: 0.50"));
        assertTrue(run("spawn zombie 0 10 0").contains("health 40.0/40.0"));
        assertTrue(run("kill " + spawn("zombie 0 10 0") + " Steve").contains("15 XP"));
        assertTrue(run("break Steve 0 -11 0").contains("You disturbed a gas pocket!"));
    }

    @Test
    void playerActionsMakeNoiseThatMobsInHearingRangeHear() throws IOException {
        configure("debug: false", "debug: true");
        // These set up a chest for the open line, stone under the player for the break line, and a
        // plain stone block for the open line at the end.
        run("join Steve 0 -40 0", "block 1 -40 1 chest", "block 0 -41 0 stone", "block 0 -40 3 stone");
        String near = spawn("zombie 3 -40 0");
        String far = spawn("zombie 12 -40 0");
        // walking in the abyss: 0.3 x 1.0 x 2.0, heard within 16 x 0.6 blocks
        String walk = run("move Steve 0 -40 1");
        assertTrue(walk.contains("Noise: 0.60 (base: 0.30, stealth: 1.00, depth: 2.00)"));
        assertTrue(walk.contains("ZOMBIE#" + near + " targets Steve"));
        assertFalse(walk.contains("ZOMBIE#" + far));
        // Sprinting is louder than walking, so the hearing range grows enough to reach the zombie
        // 12 blocks away.
        assertTrue(run("sprint Steve on", "move Steve 0 -40 2").contains("ZOMBIE#" + far + " targets Steve"));
        // Sprint is switched off first, but breaking involves no move, so the base noise shown
        // here is mining's own.
        assertTrue(run("sprint Steve off", "break Steve 0 -41 0").contains("base: 1.00"));
        assertTrue(run("open Steve 1 -40 1").contains("base: 0.50"));
        assertTrue(run("attack Steve " + near).contains("base: 0.80"));
        // This zombie stands on the player's own spot, so distance cannot be why the sneak below
        // goes unheard.
        spawn("zombie 0 -40 1");
        // 0.05 x 0.1 x 2.0 is under 0.1, however close the mob
        String sneak = run("sneak Steve on", "move Steve 0 -40 1");
        assertTrue(sneak.contains("base: 0.05"));
        assertFalse(sneak.contains("targets"));
        // Stone is not a container, and 0.5/1.5 floors to the same block as 0/1, so neither line
        // makes noise and nothing is printed at all.
        assertEquals("", run("open Steve 0 -40 3", "move Steve 0.5 -40 1.5"));
    }

    @Test
    void noiseIsAmplifiedByTheDepthZone() throws IOException {
        configure("debug: false", "debug: true");
        run("join Steve 0 65 0");
        // Each pair is a Y value and its expected depth factor, testing both sides of every zone
        // edge (64/63, 0/-1, -32/-33). The player joins at Y=65 so the first move to 64 crosses a
        // block.
        String[][] zones = {{"64", "0.00"}, {"63", "0.50"}, {"0", "0.50"}, {"-1", "1.00"}, {"-32", "1.00"}, {"-33", "2.00"}};
        for (String[] zone : zones) {
            assertTrue(run("move Steve 0 " + zone[0] + " 0").contains("depth: " + zone[1] + ")"), zone[0]);
        }
    }

    @Test
    void noiseIsNotHeardAtTheSurfaceByVisualOnlyMobsOrFromBypassPlayers() throws IOException {
        // Each of the three moves tests one rule: Steve is at the surface, Alex has the bypass
        // permission, and Tom's only nearby mob is an enderman made visual-only after it spawned.
        run("join Steve 0 70 0", "join Alex 0 -40 0", "join Tom 50 -40 0", "perm Alex deepdark.bypass");
        // Debug stays off in this test, so a "targets" line can come only from a mob actually
        // taking a target.
        spawn("zombie 1 70 0");
        spawn("zombie 1 -40 0");
        spawn("enderman 51 -40 0");
        configure("visual-only: []", "visual-only: [ENDERMAN]");
        assertFalse(run("move Steve 0 70 1").contains("targets"));
        assertFalse(run("move Alex 0 -40 1").contains("targets"));
        assertFalse(run("move Tom 50 -40 1").contains("targets"));
    }

    @Test
    void sneakingSilkTouchAndWoolEachScaleTheNoise() throws IOException {
        configure("debug: false", "debug: true");
        run("join Steve 0 -40 0", "block 6 -40 0 white_wool");
        // The wool is 5 blocks from x=1, 4 from x=2 and 3 from x=3.
        assertTrue(run("sneak Steve on", "move Steve 1 -40 0").contains("stealth: 0.10"));
        assertTrue(run("sneak Steve off", "hold Steve diamond_pickaxe silk_touch", "move Steve 2 -40 0")
                .contains("stealth: 0.50"));
        // The plain pickaxe gives 1.00 at x=2 on the next line, so the 0.30 here comes from the
        // wool 3 blocks away, not from the tool.
        assertTrue(run("hold Steve diamond_pickaxe", "move Steve 3 -40 0").contains("stealth: 0.30"));
        assertTrue(run("move Steve 2 -40 0").contains("stealth: 1.00"));
    }

    @Test
    void targetingIsCancelledForStealthyOrQuietPlayers() {
        run("join Steve 0 -20 0");
        String zombie = spawn("zombie 20 -20 0");
        // The player has made no noise yet, so even a plain closest-player target is cancelled.
        assertTrue(run("target " + zombie + " Steve").contains("does not target"));
        run("move Steve 0 -20 1");
        // walking in the deep is 0.3, just loud enough for the threshold 0.3 / 1.0
        assertTrue(run("target " + zombie + " Steve").contains("ZOMBIE#" + zombie + " targets Steve"));
        // the noise fades after the aggro duration of 100 ticks
        assertTrue(run("tick 100", "target " + zombie + " Steve").contains("targets Steve"));
        // One more tick past the aggro duration is enough for the old noise to stop counting.
        assertTrue(run("tick 1", "target " + zombie + " Steve").contains("does not target"));
        // This move goes to the block the player already stands in, so it makes no fresh noise.
        run("move Steve 0 -20 1");
        assertTrue(run("sneak Steve on", "target " + zombie + " Steve").contains("does not target"));
        run("sneak Steve off", "move Steve 0 10 1", "move Steve 0 10 2");
        // in the shallows walking is 0.15, under 0.3 / 0.5
        assertTrue(run("target " + spawn("zombie 20 10 0") + " Steve").contains("does not target"));
    }

    @Test
    void targetingIsAllowedForReactionsAtTheSurfaceAndForVisualOnlyMobs() throws IOException {
        configure("visual-only: []", "visual-only: [SPIDER]");
        run("join Steve 0 -20 0", "sneak Steve on");
        String zombie = spawn("zombie 5 -20 0");
        // These target reasons are let through even for a sneaking player.
        for (String reason : new String[] {"target_attacked_entity", "target_attacked_owner", "custom"}) {
            assertTrue(run("target " + zombie + " Steve " + reason).contains("targets Steve"), reason);
        }
        assertTrue(run("target " + spawn("spider 5 -20 0") + " Steve").contains("targets Steve"));
        // A zombie at Y=64 is at the surface, where targeting is not restricted.
        assertTrue(run("target " + spawn("zombie 5 64 0") + " Steve").contains("targets Steve"));
    }

    @Test
    void spawnedMobsAreScaledByTheirZone() {
        // The base zombie is health 20, attack 3.0, speed 0.23. At Y 63..0 these become 25, 3.45
        // and 0.2415 (x1.25, x1.15, x1.05). At Y -1..-32 they become 35, 4.5 and 0.2645 (x1.75,
        // x1.5, x1.15). At Y -33 they become 50, 6.0 and 0.2875 (x2.5, x2.0, x1.25), plus 0.3
        // knockback resistance.
        assertTrue(run("spawn zombie 0 64 0").contains("health 20.0/20.0, attack damage 3.0, speed 0.23, knockback resistance 0.0"));
        assertTrue(run("spawn zombie 0 63 0").contains("health 25.0/25.0, attack damage 3.45, speed 0.2415, knockback resistance 0.0"));
        assertTrue(run("spawn zombie 0 0 0").contains("health 25.0/25.0"));
        assertTrue(run("spawn zombie 0 -1 0").contains("health 35.0/35.0, attack damage 4.5, speed 0.2645, knockback resistance 0.0"));
        assertTrue(run("spawn zombie 0 -32 0").contains("health 35.0/35.0, attack damage 4.5, speed 0.2645, knockback resistance 0.0"));
        assertTrue(run("spawn zombie 0 -33 0").contains("health 50.0/50.0, attack damage 6.0, speed 0.2875, knockback resistance 0.3"));
    }

    @Test
    void killsAreRewardedByDepth() throws IOException {
        // All three bonus chances are set to 1.0, so each zone below the surface always adds
        // exactly one drop.
        configure("bonus-chance: 0.10", "bonus-chance: 1.0", "bonus-chance: 0.25", "bonus-chance: 1.0",
                "bonus-chance: 0.50", "bonus-chance: 1.0");
        run("join Steve 0 0 0");
        // The server's kill line starts at 5 XP. The surface keeps it and gives no drops, while
        // deeper zones raise it to 6, 8 and 12 and draw one item from that zone's pool. The \d in
        // the patterns allows only a one-digit stack size.
        assertTrue(run("kill " + spawn("zombie 0 64 0") + " Steve").endsWith("5 XP, drops []\n"));
        assertTrue(run("kill " + spawn("zombie 0 63 0") + " Steve")
                .matches("(?s).* 6 XP, drops \\[\\d (IRON_NUGGET|COAL|COPPER_INGOT|AMETHYST_SHARD)]\n"));
        assertTrue(run("kill " + spawn("zombie 0 0 0") + " Steve").contains(" 6 XP"));
        assertTrue(run("kill " + spawn("zombie 0 -1 0") + " Steve")
                .matches("(?s).* 8 XP, drops \\[\\d (IRON_INGOT|GOLD_INGOT|LAPIS_LAZULI|REDSTONE|EMERALD)]\n"));
        assertTrue(run("kill " + spawn("zombie 0 -32 0") + " Steve").contains(" 8 XP"));
        assertTrue(run("kill " + spawn("zombie 0 -33 0") + " Steve").matches(
                "(?s).* 12 XP, drops \\[\\d (DIAMOND|ANCIENT_DEBRIS|GOLD_INGOT|ECHO_SHARD|ENDER_PEARL|EXPERIENCE_BOTTLE)]\n"));
    }

    @Test
    void caveInDropsCobblestoneFromSolidCeilingInThreeWaves() throws IOException {
        // The deep cave-in chance becomes certain, while the abyss cave-in chance and the gas
        // chance are turned off.
        configure("chance-deep: 0.05", "chance-deep: 1.0", "chance-abyss: 0.15", "chance-abyss: 0.0",
                "  chance: 0.03", "  chance: 0.0");
        run("join Steve 0 -10 0");
        // Three layers of stone at Y -5..-3 cover x -3..2 and z -3..3. Column x=3 is left open, so
        // no block should fall at 3.5.
        for (int x = -3; x <= 2; x++) {
            for (int z = -3; z <= 3; z++) {
                run("block " + x + " -5 " + z + " stone", "block " + x + " -4 " + z + " stone",
                        "block " + x + " -3 " + z + " stone");
            }
        }
        // Y=0 is not in the deep zone, and the abyss chance is 0, so neither break sets off
        // anything.
        assertEquals("", run("break Steve 0 0 0", "break Steve 0 -33 0"));
        assertEquals("[Steve] ⚠ The ceiling is collapsing!\n[Steve] sound ENTITY_ZOMBIE_BREAK_WOODEN_DOOR\n",
                run("break Steve 0 -10 0"));
        // The collapse comes in three waves 10 ticks apart, and the tick 30 below shows that
        // nothing follows.
        for (int wave = 0; wave < 3; wave++) {
            String falling = run("tick 10");
            assertTrue(falling.contains("falling COBBLESTONE at "), "wave " + wave);
            assertFalse(falling.contains("at 3.5 "));
        }
        assertEquals("", run("tick 30"));
    }

    @Test
    void gasPocketPoisonsTheMiner() throws IOException {
        // The "enabled: true" just before chance-deep is switched off, which disables cave-ins, so
        // only the gas pocket can fire.
        configure("  chance: 0.03", "  chance: 1.0", "enabled: true\n    chance-deep", "enabled: false\n    chance-deep");
        assertEquals("""
                [Steve] ☠ You disturbed a gas pocket!
                [Steve] sound ENTITY_CREEPER_PRIMED
                particle CAMPFIRE_COSY_SMOKE x50 at 0.0 -5.0 0.0
                [Steve] effect POISON 1 for 100 ticks
                [Steve] effect SLOWNESS 2 for 80 ticks
                [Steve] effect NAUSEA 1 for 120 ticks
                """, run("join Steve 0 -4 0", "break Steve 0 -5 0"));
    }

    @Test
    void darknessFallsOnPlayersBelowTheThresholdWithoutLight() {
        // Only Steve is darkened. Alex at Y=-48 is not below the threshold, and Tom is below it
        // but holds a torch. The effect is printed once across these 21 ticks.
        String darkness = run("join Steve 0 -49 0", "join Alex 0 -48 0", "join Tom 0 -60 0", "hold Tom torch",
                "tick 21");
        assertEquals("[Steve] effect DARKNESS 1 for 60 ticks\n", darkness);
    }

    @Test
    void milestonesAreAwardedOncePerPlayerUntilReset() {
        run("join Steve 0 10 0");
        // The descent from Y=10 to Y=-20 passes two milestones, Y=0 and Y=-16.
        String descent = run("move Steve 0 -20 0");
        assertEquals(2, count(descent, "[Steve] title: "));
        assertTrue(descent.contains("[Steve] title: ⛏ Deeper Still ⛏ / Reached Y=-16"));
        assertTrue(descent.contains("[Steve] sound UI_TOAST_CHALLENGE_COMPLETE"));
        assertTrue(descent.contains("[Steve] You've reached depth Y=0"));
        // Rising and falling back inside depths already reached earns nothing again.
        assertEquals("", run("move Steve 0 5 0", "move Steve 0 -25 0"));
        assertEquals(3, count(run("move Steve 0 -60 0"), "[Steve] title: "));
        // No console line resets milestones, so the plug-in's API is called directly. Steve is the
        // only player online.
        plugin.getMilestoneManager().resetMilestones(server.getOnlinePlayers().iterator().next());
        // After a reset the deepest Y goes back to 320, and the same descent pays both milestones
        // again.
        assertTrue(run("as Steve deepdark stats").contains("Deepest Reached: Y=320"));
        assertEquals(2, count(run("move Steve 0 -20 0"), "[Steve] title: "));
    }
}

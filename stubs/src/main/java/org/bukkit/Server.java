// Stand-in for the Paper server (none is served here): loads plug-in jars, then reads lines from its console,
// each one a command or a happening in the world, and prints what reaches players and the world.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTargetEvent.TargetReason;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

/**
 * Paper's Server is an interface whose one instance comes from the running server. Here it is a
 * class that a test or main builds directly, and console lines take the place of real clients.
 */
public class Server {

    private final File root;
    private final World world = new World();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<BukkitRunnable, long[]> tasks = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final CommandSender console = () -> "Console";
    private long currentTick;

    /** A server whose plug-ins keep their data under root/plugins. */
    public Server(File root) {
        this.root = root;
    }

    /** java -jar stand-in.jar PLUGIN.jar...: reads console lines until "stop" or the end of input. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        for (String jar : args) {
            server.load(new File(jar).toURI().toURL());
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            server.console(line);
        }
        server.stop();
    }

    /** Loads the plug-in in a jar (or folder) with its plugin.yml, and enables it. */
    public JavaPlugin load(URL url) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {url}, Server.class.getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(new Yaml().load(in));
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(root, "plugins/" + description.getName()));
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    /**
     * Only onDisable is called, unlike Paper, which also cancels the plug-in's tasks and
     * unregisters its listeners when it disables it.
     */
    public void stop() {
        plugins.forEach(JavaPlugin::onDisable);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Bukkit gives an unmodifiable view of online players. This gives the map's live values, which
     * allow removal.
     */
    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    /**
     * This counter moves only when the console's tick line runs, unlike Paper, whose server ticks
     * about twenty times a second by itself.
     */
    public int getCurrentTick() {
        return (int) currentTick;
    }

    public void schedule(BukkitRunnable task, long delay, long period) {
        tasks.put(task, new long[] {currentTick + delay, period});
    }

    public void cancel(BukkitRunnable task) {
        tasks.remove(task);
    }

    private void tick() {
        for (Map.Entry<BukkitRunnable, long[]> task : new ArrayList<>(tasks.entrySet())) {
            if (tasks.containsKey(task.getKey()) && task.getValue()[0] <= currentTick) {
                task.getValue()[0] += task.getValue()[1];
                task.getKey().run();
            }
        }
        currentTick++;
    }

    /** Carries out one console line; see README for what each line does. */
    public void console(String line) {
        String[] a = line.trim().split("\\s+");
        try {
            switch (a[0]) {
                case "" -> { }
                case "join" -> players.put(a[1], new Player(a[1], at(a, 2)));
                case "as" -> dispatch(player(a[1]), Arrays.copyOfRange(a, 2, a.length));
                case "perm" -> player(a[1]).addPermission(a[2]);
                case "hold" -> {
                    ItemStack item = new ItemStack(Material.valueOf(a[2].toUpperCase()), 1);
                    if (a.length > 3) item.addUnsafeEnchantment(Enchantment.valueOf(a[3].toUpperCase()), 1);
                    player(a[1]).getInventory().setItemInMainHand(item);
                }
                case "sneak" -> player(a[1]).setSneaking(a[2].equals("on"));
                case "sprint" -> player(a[1]).setSprinting(a[2].equals("on"));
                case "block" -> at(a, 1).getBlock().setType(Material.valueOf(a[4].toUpperCase()));
                case "move" -> {
                    Player player = player(a[1]);
                    Location from = player.getLocation();
                    player.teleport(at(a, 2));
                    if (call(new PlayerMoveEvent(player, from, at(a, 2))).isCancelled()) player.teleport(from);
                }
                case "break" -> {
                    Block block = at(a, 2).getBlock();
                    if (!call(new BlockBreakEvent(block, player(a[1]))).isCancelled()) block.setType(Material.AIR);
                }
                case "open" -> call(new PlayerInteractEvent(player(a[1]), Action.RIGHT_CLICK_BLOCK, at(a, 2).getBlock()));
                case "spawn" -> {
                    Mob mob = new Mob(EntityType.valueOf(a[1].toUpperCase()), at(a, 2));
                    if (call(new CreatureSpawnEvent(mob)).isCancelled()) {
                        mob.remove();
                        System.out.println(mob + " did not spawn");
                    } else {
                        System.out.println(mob + " spawned: health " + (float) mob.getHealth() + "/" + base(mob, Attribute.MAX_HEALTH)
                                + ", attack damage " + base(mob, Attribute.ATTACK_DAMAGE)
                                + ", speed " + base(mob, Attribute.MOVEMENT_SPEED)
                                + ", knockback resistance " + base(mob, Attribute.KNOCKBACK_RESISTANCE));
                    }
                }
                case "target" -> {
                    Mob mob = mob(a[1]);
                    Player player = player(a[2]);
                    TargetReason reason = TargetReason.valueOf(a.length > 3 ? a[3].toUpperCase() : "CLOSEST_PLAYER");
                    if (call(new EntityTargetLivingEntityEvent(mob, player, reason)).isCancelled()) {
                        System.out.println(mob + " does not target " + player);
                    } else {
                        mob.setTarget(player);
                    }
                }
                case "attack" -> {
                    mob(a[2]);
                    call(new EntityDamageByEntityEvent(player(a[1])));
                }
                case "kill" -> {
                    Mob mob = mob(a[1]);
                    mob.setKiller(player(a[2]));
                    EntityDeathEvent event = call(new EntityDeathEvent(mob, new ArrayList<>(), 5));
                    mob.remove();
                    System.out.println(mob + " died: " + event.getDroppedExp() + " XP, drops " + event.getDrops());
                }
                case "tick" -> {
                    for (int i = Integer.parseInt(a[1]); i > 0; i--) tick();
                }
                default -> dispatch(console, a);
            }
        } catch (RuntimeException e) {
            System.out.println("Cannot do '" + line.trim() + "': " + e);
        }
    }

    /**
     * Only a command's own name in plugin.yml is matched, unlike Bukkit, which also accepts its
     * aliases.
     */
    private void dispatch(CommandSender sender, String[] a) {
        for (JavaPlugin plugin : plugins) {
            if (plugin.getDescription().getCommands().containsKey(a[0])) {
                plugin.onCommand(sender, new Command(a[0]), a[0], Arrays.copyOfRange(a, 1, a.length));
                return;
            }
        }
        System.out.println("Unknown command: " + a[0]);
    }

    private <T extends Event> T call(T event) {
        pluginManager.callEvent(event);
        return event;
    }

    private Location at(String[] a, int i) {
        return new Location(world, Double.parseDouble(a[i]), Double.parseDouble(a[i + 1]), Double.parseDouble(a[i + 2]));
    }

    private Player player(String name) {
        return Objects.requireNonNull(players.get(name), "no player " + name);
    }

    private Mob mob(String id) {
        if (!(world.entities.get(Integer.parseInt(id)) instanceof Mob mob)) throw new IllegalArgumentException("no mob " + id);
        return mob;
    }

    private static float base(Mob mob, Attribute attribute) {
        return (float) mob.getAttribute(attribute).getBaseValue();
    }
}

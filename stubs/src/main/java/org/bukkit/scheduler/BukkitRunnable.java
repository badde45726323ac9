// Stand-in for the Paper API (none is served here): only what DeepDarkDepths and the stand-in server use.
package org.bukkit.scheduler;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    private Server server;

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        server = plugin.getServer();
        server.schedule(this, delay, period);
    }

    public void cancel() {
        // Unscheduled, this throws NullPointerException; Bukkit throws IllegalStateException.
        server.cancel(this);
    }
}

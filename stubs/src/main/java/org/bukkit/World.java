// Stand-in for the Paper API (none is served here): only what DeepDarkDepths and the stand-in server use.
package org.bukkit;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;

public class World {

    /** The blocks that were set, by their x, y and z; any other is AIR. */
    public final Map<List<Integer>, Material> blocks = new HashMap<>();
    /** The entities in the world, by id. */
    public final Map<Integer, Entity> entities = new LinkedHashMap<>();

    /**
     * Prints only; unlike Bukkit, no entity is added to the world.
     */
    public FallingBlock spawnFallingBlock(Location location, BlockData data) {
        System.out.println("falling " + data.getMaterial() + " at " + location);
        return new FallingBlock(location);
    }

    public void spawnParticle(Particle particle, Location location, int count,
            double offsetX, double offsetY, double offsetZ, double extra) {
        System.out.println("particle " + particle + " x" + count + " at " + location);
    }
}

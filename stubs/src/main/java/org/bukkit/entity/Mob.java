// Stand-in for the Paper API (none is served here): only what DeepDarkDepths and the stand-in server use.
package org.bukkit.entity;

import org.bukkit.Location;

public class Mob extends LivingEntity {

    public Mob(EntityType type, Location location) {
        super(type, location);
    }

    public void setTarget(LivingEntity target) {
        // Only prints; Paper sets the target.
        System.out.println(this + " targets " + target);
    }
}

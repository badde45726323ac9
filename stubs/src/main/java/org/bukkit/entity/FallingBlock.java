// Stand-in for the Paper API (none is served here): only what DeepDarkDepths and the stand-in server use.
package org.bukkit.entity;

import org.bukkit.Location;

/** The stand-in has no physics: a falling block stays where it was spawned. */
public class FallingBlock extends Entity {

    public FallingBlock(Location location) {
        super(EntityType.FALLING_BLOCK, location);
    }

    /**
     * Both setters ignore their flag, unlike Paper's.
     */
    public void setDropItem(boolean dropItem) {
    }

    public void setHurtEntities(boolean hurtEntities) {
    }
}

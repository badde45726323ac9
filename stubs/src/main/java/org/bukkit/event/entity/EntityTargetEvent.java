// Stand-in for the Paper API (none is served here): only what DeepDarkDepths and the stand-in server use.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class EntityTargetEvent extends Event {

    private final Entity entity;
    private final Entity target;
    private final TargetReason reason;

    public EntityTargetEvent(Entity entity, Entity target, TargetReason reason) {
        this.entity = entity;
        this.target = target;
        this.reason = reason;
    }

    public Entity getEntity() {
        return entity;
    }

    public Entity getTarget() {
        return target;
    }

    public TargetReason getReason() {
        return reason;
    }

    public enum TargetReason {
        CLOSEST_PLAYER, TARGET_ATTACKED_ENTITY, TARGET_ATTACKED_OWNER, CUSTOM
    }
}

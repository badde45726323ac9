// Stand-in for the Paper API (none is served here): only what DeepDarkDepths and the stand-in server use.
package org.bukkit.attribute;

public enum Attribute {
    MAX_HEALTH, ATTACK_DAMAGE, MOVEMENT_SPEED, KNOCKBACK_RESISTANCE
}

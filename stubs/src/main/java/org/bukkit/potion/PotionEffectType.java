// Stand-in for the Paper API (none is served here): only what DeepDarkDepths and the stand-in server use.
package org.bukkit.potion;

public enum PotionEffectType {
    POISON, SLOWNESS, NAUSEA, DARKNESS
}

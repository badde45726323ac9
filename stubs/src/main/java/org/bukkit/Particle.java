// Stand-in for the Paper API (none is served here): only what DeepDarkDepths and the stand-in server use.
package org.bukkit;

public enum Particle {
    CAMPFIRE_COSY_SMOKE
}

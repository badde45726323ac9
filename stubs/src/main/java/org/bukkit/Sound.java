// Stand-in for the Paper API (none is served here): only what DeepDarkDepths and the stand-in server use.
package org.bukkit;

public enum Sound {
    ENTITY_ZOMBIE_BREAK_WOODEN_DOOR, ENTITY_CREEPER_PRIMED, UI_TOAST_CHALLENGE_COMPLETE
}

// Stand-in for the Paper API (none is served here): only what DeepDarkDepths and the stand-in server use.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_BLOCK
}

// Stand-in for the Paper API (none is served here): only what DeepDarkDepths and the stand-in server use.
package org.bukkit.enchantments;

public enum Enchantment {
    SILK_TOUCH
}

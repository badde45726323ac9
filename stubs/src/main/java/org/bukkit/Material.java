// Stand-in for the Paper API (none is served here): only what DeepDarkDepths and the stand-in server use.
package org.bukkit;

import org.bukkit.block.data.BlockData;

public enum Material {
    AIR, STONE(true), COBBLESTONE(true), WHITE_WOOL(true),
    CHEST(true), TRAPPED_CHEST(true), BARREL(true), GLOWSTONE(true), SEA_LANTERN(true), SHROOMLIGHT(true),
    ANCIENT_DEBRIS(true), TORCH, SOUL_TORCH, LANTERN, SOUL_LANTERN, END_ROD,
    DIAMOND_PICKAXE, IRON_NUGGET, COAL, COPPER_INGOT, AMETHYST_SHARD, IRON_INGOT, GOLD_INGOT, LAPIS_LAZULI,
    REDSTONE, EMERALD, DIAMOND, ECHO_SHARD, ENDER_PEARL, EXPERIENCE_BOTTLE;

    private final boolean solid;

    Material() {
        this(false);
    }

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() {
        return solid;
    }

    public BlockData createBlockData() {
        return new BlockData(this);
    }
}

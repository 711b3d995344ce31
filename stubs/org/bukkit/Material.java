// Stand-in for the Bukkit API's Material: the materials the project and its scripts use, with whether
// each is solid and its hardness (items, given none, have 0).
package org.bukkit;

public enum Material {
    AIR(false),
    STONE(true, 1.5f),
    GRASS_BLOCK(true, 0.6f),
    DIRT(true, 0.5f),
    WATER(false, 100.0f),
    LAVA(false, 100.0f),
    COBWEB(false, 4.0f),
    OAK_TRAPDOOR(true, 3.0f),
    OAK_SLAB(true, 2.0f),
    OAK_STAIRS(true, 2.0f),
    STONE_SLAB(true, 2.0f),
    WHITE_CARPET(true, 0.1f),
    FARMLAND(true, 0.6f),
    SLIME_BLOCK(true, 0.0f),
    SNOW(true, 0.1f),
    TURTLE_EGG(true, 0.5f),
    DIAMOND_SWORD(false),
    ENDER_PEARL(false),
    CHORUS_FRUIT(false),
    WOODEN_PICKAXE(false),
    DIAMOND_PICKAXE(false),
    DIAMOND_SHOVEL(false);

    private final boolean solid;
    private final float hardness;

    Material(boolean solid) {
        this(solid, 0.0f);
    }

    Material(boolean solid, float hardness) {
        this.solid = solid;
        this.hardness = hardness;
    }

    public boolean isSolid() {
        return solid;
    }

    public float getHardness() {
        return hardness;
    }
}

// Stand-in for the Bukkit API's Material: the materials the project and its scripts use, with whether
// each is solid.
package org.bukkit;

public enum Material {
    AIR(false),
    STONE(true),
    GRASS_BLOCK(true),
    DIRT(true),
    WATER(false),
    LAVA(false),
    ICE(true),
    OAK_STAIRS(true),
    STONE_SLAB(true),
    OAK_FENCE(true),
    OAK_TRAPDOOR(true),
    RED_BED(true),
    WHITE_CARPET(true),
    SNOW(true),
    POWDER_SNOW(false),
    LILY_PAD(true),
    CAMPFIRE(true),
    END_ROD(true),
    FLOWER_POT(true),
    CHAIN(true),
    SKELETON_SKULL(true),
    SOUL_SAND(true),
    HONEY_BLOCK(true),
    SLIME_BLOCK(true),
    BIG_DRIPLEAF(true),
    SCAFFOLDING(true),
    LADDER(false),
    VINE(false),
    COBWEB(false),
    KELP(false),
    SEAGRASS(false),
    SEA_PICKLE(true),
    BUBBLE_COLUMN(false),
    FIREWORK_ROCKET(false),
    ENDER_PEARL(false),
    CHORUS_FRUIT(false),
    DIAMOND_BOOTS(false);

    private final boolean solid;

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() {
        return solid;
    }
}

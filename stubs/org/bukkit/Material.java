// Stand-in for the Bukkit API's Material: the materials the project and its scripts use, with whether
// each is solid, its hardness (items, given none, have 0) and how slippery it is.
package org.bukkit;

/**
 * Unlike Bukkit's Material there is no isBlock or isItem, and values() holds only these constants.
 */
public enum Material {
    AIR(false),
    STONE(true, 1.5f),
    GRASS_BLOCK(true, 0.6f),
    DIRT(true, 0.5f),
    WATER(false, 100.0f),
    LAVA(false, 100.0f),
    ANVIL(true, 5.0f),
    BARRIER(true, -1.0f),
    BLUE_ICE(true, 2.8f, 0.989f),
    BUBBLE_COLUMN(false),
    BIG_DRIPLEAF(true, 0.1f),
    CAMPFIRE(true, 2.0f),
    CAULDRON(true, 2.0f),
    CHAIN(true, 5.0f),
    CHEST(true, 2.5f),
    COBBLESTONE_WALL(true, 2.0f),
    COBWEB(false, 4.0f),
    END_ROD(true),
    FARMLAND(true, 0.6f),
    FLOWER_POT(true),
    HONEY_BLOCK(true),
    HOPPER(true, 3.0f),
    ICE(true, 0.5f, 0.98f),
    KELP(false),
    LADDER(true, 0.4f),
    LILY_PAD(true),
    OAK_DOOR(true, 3.0f),
    OAK_FENCE(true, 2.0f),
    OAK_FENCE_GATE(true, 2.0f),
    OAK_SIGN(false, 1.0f),
    OAK_SLAB(true, 2.0f),
    OAK_STAIRS(true, 2.0f),
    OAK_TRAPDOOR(true, 3.0f),
    PACKED_ICE(true, 0.5f, 0.98f),
    PISTON(true, 1.5f),
    POINTED_DRIPSTONE(true, 1.5f),
    POWDER_SNOW(false, 0.25f),
    RED_BED(true, 0.2f),
    SCAFFOLDING(true),
    SEAGRASS(false),
    SEA_PICKLE(true),
    SHULKER_BOX(true, 2.0f),
    SKELETON_SKULL(true, 1.0f),
    SLIME_BLOCK(true, 0.0f, 0.8f),
    SNOW(true, 0.1f),
    SOUL_SAND(true, 0.5f),
    STONE_SLAB(true, 2.0f),
    SWEET_BERRY_BUSH(false),
    TURTLE_EGG(true, 0.5f),
    VINE(false, 0.2f),
    WHITE_CARPET(true, 0.1f),
    CHORUS_FRUIT(false),
    DIAMOND_SWORD(false),
    ENDER_PEARL(false),
    FIREWORK_ROCKET(false),
    WOODEN_PICKAXE(false),
    DIAMOND_PICKAXE(false),
    DIAMOND_SHOVEL(false);

    private final boolean solid;
    private final float hardness;
    private final float slipperiness;

    Material(boolean solid) {
        this(solid, 0.0f);
    }

    Material(boolean solid, float hardness) {
        this(solid, hardness, 0.6f);
    }

    Material(boolean solid, float hardness, float slipperiness) {
        this.solid = solid;
        this.hardness = hardness;
        this.slipperiness = slipperiness;
    }

    public boolean isSolid() {
        return solid;
    }

    /**
     * Items such as DIAMOND_SWORD give 0 here; Bukkit's getHardness, like its getSlipperiness,
     * rejects a material that is not a block.
     */
    public float getHardness() {
        return hardness;
    }

    public float getSlipperiness() {
        return slipperiness;
    }
}

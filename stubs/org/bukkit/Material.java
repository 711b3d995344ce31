// Stand-in for the Bukkit API's Material: the materials the project and its scripts use, with whether
// each is solid and how slippery it is.
package org.bukkit;

public enum Material {
    AIR(false),
    STONE(true),
    GRASS_BLOCK(true),
    DIRT(true),
    WATER(false),
    LAVA(false),
    ANVIL(true),
    BARRIER(true),
    BLUE_ICE(true, 0.989f),
    BUBBLE_COLUMN(false),
    CAULDRON(true),
    CHAIN(true),
    CHEST(true),
    CHORUS_FRUIT(false),
    COBBLESTONE_WALL(true),
    COBWEB(false),
    END_ROD(true),
    ENDER_PEARL(false),
    FARMLAND(true),
    HONEY_BLOCK(true),
    HOPPER(true),
    ICE(true, 0.98f),
    KELP(false),
    LADDER(true),
    LILY_PAD(true),
    OAK_DOOR(true),
    OAK_FENCE(true),
    OAK_FENCE_GATE(true),
    OAK_SIGN(false),
    OAK_STAIRS(true),
    OAK_TRAPDOOR(true),
    PACKED_ICE(true, 0.98f),
    PISTON(true),
    POINTED_DRIPSTONE(true),
    POWDER_SNOW(false),
    RED_BED(true),
    SCAFFOLDING(true),
    SEAGRASS(false),
    SEA_PICKLE(true),
    SHULKER_BOX(true),
    SKELETON_SKULL(true),
    SLIME_BLOCK(true, 0.8f),
    SNOW(true),
    SOUL_SAND(true),
    STONE_SLAB(true),
    SWEET_BERRY_BUSH(false),
    TURTLE_EGG(true),
    VINE(false),
    WHITE_CARPET(true);

    private final boolean solid;
    private final float slipperiness;

    Material(boolean solid) {
        this(solid, 0.6f);
    }

    Material(boolean solid, float slipperiness) {
        this.solid = solid;
        this.slipperiness = slipperiness;
    }

    public boolean isSolid() {
        return solid;
    }

    public float getSlipperiness() {
        return slipperiness;
    }
}

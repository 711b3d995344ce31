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
    COBWEB(false),
    OAK_TRAPDOOR(true),
    OAK_SLAB(true),
    OAK_STAIRS(true),
    WHITE_CARPET(true),
    FARMLAND(true),
    SLIME_BLOCK(true),
    SNOW(true),
    DIAMOND_SWORD(false),
    ENDER_PEARL(false),
    CHORUS_FRUIT(false);

    private final boolean solid;

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() {
        return solid;
    }
}

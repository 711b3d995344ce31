// Stand-in for the Bukkit API's Material: the materials the project and its scripts use, with whether
// each is solid.
package org.bukkit;

public enum Material {
    AIR(false),
    STONE(true),
    GRASS_BLOCK(true),
    DIRT(true),
    WATER(false);

    private final boolean solid;

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() {
        return solid;
    }
}

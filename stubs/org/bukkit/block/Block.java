// Stand-in for the Bukkit API's Block: one position of a world stand-in.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return world.getBlockType(x, y, z);
    }

    public void setType(Material type) {
        world.setBlockType(x, y, z, type);
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }

    /** The face of this block the given block is on (SELF for this block), or null when not adjacent. */
    public BlockFace getFace(Block block) {
        // Only the six faces and SELF here; Bukkit also answers diagonal neighbours such as
        // NORTH_EAST.
        for (BlockFace face : BlockFace.values()) {
            if (getRelative(face).equals(block))
                return face;
        }
        return null;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Block && ((Block) other).world == world
                && ((Block) other).x == x && ((Block) other).y == y && ((Block) other).z == z;
    }

    @Override
    public int hashCode() {
        return (x * 31 + y) * 31 + z;
    }
}

// Stand-in for the Bukkit API's World: a map of block positions to materials (every other position is
// air; a chunk counts as loaded once a block of it is set) and the entities in it. The environment follows
// the world's name as the server names its worlds ("..._nether", "..._the_end").
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class World {
    private final String name;
    private final Map<Long, Material> blocks = new HashMap<>();
    private final Set<Long> chunks = new HashSet<>();
    private final List<Entity> entities = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Environment getEnvironment() {
        return name.endsWith("_the_end") ? Environment.THE_END : name.endsWith("_nether") ? Environment.NETHER
                : Environment.NORMAL;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Material getBlockType(int x, int y, int z) {
        return blocks.getOrDefault(key(x, y, z), Material.AIR);
    }

    public void setBlockType(int x, int y, int z, Material material) {
        chunks.add(key(x >> 4, 0, z >> 4));
        if (material == Material.AIR)
            blocks.remove(key(x, y, z));
        else
            blocks.put(key(x, y, z), material);
    }

    public boolean isChunkLoaded(int x, int z) {
        return chunks.contains(key(x, 0, z));
    }

    public int getMinHeight() {
        // Always -64; in Bukkit the nether and the end start at 0.
        return -64;
    }

    /** The live list of entities: the runner adds and removes them. */
    public List<Entity> getEntities() {
        return entities;
    }

    /** The entities within x, y and z blocks of the location on each axis. */
    public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        List<Entity> nearby = new ArrayList<>();
        for (Entity entity : entities) {
            Location at = entity.getLocation();
            // Tests positions only, where Bukkit tests bounding boxes.
            if (Math.abs(at.getX() - location.getX()) <= x && Math.abs(at.getY() - location.getY()) <= y
                    && Math.abs(at.getZ() - location.getZ()) <= z)
                nearby.add(entity);
        }
        return nearby;
    }

    private static long key(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (y & 0xFFFL);
    }

    public enum Environment {
        NORMAL, NETHER, THE_END
    }
}

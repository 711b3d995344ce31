// Stand-in for the Bukkit API's World: a map of block positions to materials; every other position is air.
// A chunk counts as loaded once a block was set in it; the environment follows the world's name as the
// server names its worlds ("..._nether", "..._the_end").
package org.bukkit;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.block.Block;

public class World {
    private final String name;
    private final Map<Long, Material> blocks = new HashMap<>();
    private final Set<Long> loadedChunks = new HashSet<>();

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

    public boolean isChunkLoaded(int x, int z) {
        return loadedChunks.contains(key(x, 0, z));
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Material getBlockType(int x, int y, int z) {
        return blocks.getOrDefault(key(x, y, z), Material.AIR);
    }

    public void setBlockType(int x, int y, int z, Material material) {
        loadedChunks.add(key(x >> 4, 0, z >> 4));
        if (material == Material.AIR)
            blocks.remove(key(x, y, z));
        else
            blocks.put(key(x, y, z), material);
    }

    private static long key(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (y & 0xFFFL);
    }

    public enum Environment {
        NORMAL, NETHER, THE_END
    }
}
